/*
 * Lets the user choose a photo from the gallery or the camera, crops it, previews it, and passes
 * its path as "image_path" to MainActivity. Taps on the preview open a dialog whose two rows, like
 * the go button, are handled by this activity's onClick. When storage permission is missing,
 * mCamera keeps the chosen source until onRequestPermissionsResult resumes it. onActivityResult
 * chains each pick or capture into the cropper, and mPath always holds the latest usable path.
 * Before leaving, a loaded interstitial ad is shown, and navigation waits for it to close.
 */
package com.velsavio.Pak.defence.day;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

public class ChooseYourPhotoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes 9 and 10 mark gallery and camera launches; the cropper comes back with its own
     * library code.
     */
    public static final int REQUEST_FRAME_ID = 11;
    public static final int REQUEST_PICK_PIC_ID = 9;
    public static final int REQUEST_TAKE_PICTURE_ID = 10;
    AlertDialog alertDialog;
    InterstitialAd interstitial;
    ImageView ivSelectPhoto;
    AdView mAdView;
    /**
     * True when the pending permission request was started from the camera row, false for the
     * gallery row.
     */
    private boolean mCamera;

    /**
     * File the camera is told to write into; onActivityResult checks that it exists to detect a
     * completed capture.
     */
    File photo;
    /**
     * Latest usable image path; the go button refuses to continue while it is null.
     */
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_stickers);

        initializeAds();

        // Starts the Mobile Ads SDK with the app id taken from string resources.
        MobileAds.initialize(ChooseYourPhotoActivity.this, getString(R.string.app_id));
        initializeAds();
        getIntent();

        ivSelectPhoto = findViewById(R.id.ivSelectedPhoto);

        ivSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPhotoDialog();

            }
        });

        findViewById(R.id.btnGoToFrames).setOnClickListener(this);
    }

    public void showSelectPhotoDialog() {
        // The dialog's Gallery and Camera rows report back to this activity's onClick.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogStyle);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_select_image_view, null);
        dialogLayout.findViewById(R.id.llGallery).setOnClickListener(this);
        dialogLayout.findViewById(R.id.llCamera).setOnClickListener(this);
        builder.setView(dialogLayout);
        alertDialog = builder.create();
        alertDialog.setTitle("Select Image ");
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llGallery:
                // Permission already held: the gallery opens now; otherwise the choice waits in
                // mCamera for the permission callback.
                if (DangerousPermissions.isRWPermissionsGranted(this)) {
                    galleryClick();
                } else {
                    mCamera = false;
                    DangerousPermissions.requestRWPermission(this);
                }
                // Closed in both cases, so the dialog is gone before the picker or the permission
                // prompt appears.
                alertDialog.dismiss();
                break;
            case R.id.llCamera:
                if (DangerousPermissions.isRWPermissionsGranted(this)) {
                    takePicture();
                } else {
                    mCamera = true;
                    DangerousPermissions.requestRWPermission(this);
                }
                alertDialog.dismiss();

                break;
            case R.id.btnGoToFrames:
                // Without a selected path, the user only gets a toast and stays here.
                if (mPath == null) {
                    Toast.makeText(this, "Please select photo", Toast.LENGTH_LONG).show();
                } else {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        // Navigation to MainActivity is deferred to onAdClosed, so it happens only
                        // after the ad is dismissed.
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Intent intent = new Intent(ChooseYourPhotoActivity.this, MainActivity.class);
                                intent.putExtra("image_path", mPath);
                                startActivity(intent);
                                finish();
                                // Swaps in a newly loading interstitial after the shown one.
                                initializeLoad();
                            }
                        });

                    } else {
                        // No ad has loaded yet, so the path is passed on immediately.
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("image_path", mPath);
                        startActivity(intent);
                        finish();
                        initializeLoad();
                    }
                }
                break;
        }
    }

    private void galleryClick() {

        // ACTION_PICK on the external images collection, wrapped in a chooser; the result arrives
        // with code 9.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Pick a picture"), REQUEST_PICK_PIC_ID);
    }

    private void takePicture() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            photo = FileUtils.getInstance(this).createTempFile(DirType.CAMERA, "TEMP_", ".jpg");
            // Removing the freshly created file means it reappears only if the camera saves a
            // picture into it.
            photo.delete();
        } catch (Exception e) {
            Toast.makeText(this, "Please check SD card!", Toast.LENGTH_LONG).show();
            return;
        }
        // The FileProvider authority must match the provider the app declares, or getUriForFile
        // throws.
        Uri imageUri = FileProvider.getUriForFile(this, "com.velsavio.Pak.defence.day.provider", photo);
        Picasso.with(this).load(imageUri).into(ivSelectPhoto);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, REQUEST_TAKE_PICTURE_ID);

    }

    private void cameraClick() {
        Uri fileUri;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            photo = FileUtils.getInstance(this).createTempFile(DirType.CAMERA, "TEMP_", ".jpg");
            photo.delete();
        } catch (Exception e) {
            Toast.makeText(this, "Please check SD card!", Toast.LENGTH_LONG).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces any existing flags and grants the camera app read and write access
            // to the content URI.
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(this, "com.velsavio.Pak.defence.day.provider", photo);
        } else {
            fileUri = Uri.fromFile(photo);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(cameraIntent, REQUEST_TAKE_PICTURE_ID);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The path from the pick is stored before cropping, so a cancelled crop still leaves a
        // usable mPath.
        if (requestCode == REQUEST_PICK_PIC_ID && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String path = ImageFilePath.getPath(this, selectedImage);
                Picasso.with(this).load(selectedImage).into(ivSelectPhoto);
                CropImage.activity(selectedImage).start(this);
                mPath = path;
            } else {
                Toast.makeText(this, "No Picture Selected", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_TAKE_PICTURE_ID && photo != null && photo.exists()) {
            String imgPath = photo.getAbsolutePath();
            Picasso.with(this).load(Uri.fromFile(photo)).into(ivSelectPhoto);
            CropImage.activity(Uri.fromFile(photo)).start(this);
            mPath = imgPath;
        }
        // This check is separate from the branches above, so the crop result is checked on every
        // call.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // A successful crop overrides any earlier path, for example the raw gallery or
                // camera path set a moment before.
                mPath = ImageFilePath.getPath(this, resultUri);
                Picasso.with(this).load(resultUri).into(ivSelectPhoto);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }

    }

    /**
     * The interstitial loaded here is what the go button shows; until it is ready, the button
     * skips the ad.
     */
    private void initializeAds() {
        // Look up the AdView as a resource and load a request.
        mAdView = this.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_key));
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds a new InterstitialAd instead of reusing the one that was shown.
     */
    private void initializeLoad() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_key));
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The banner is paused and resumed with the activity, and destroyed before super.onDestroy.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Back finishes this screen and then opens the category list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, Layout_Category_List.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case DangerousPermissions.CALLBACK_RW_PERMISSION: {
                // Only grantResults[0] is read, which is READ_EXTERNAL_STORAGE given the order
                // requestRWPermission uses; an empty array, as when the prompt is cancelled, is
                // treated as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes whichever source the user tapped before the prompt appeared.
                    if (mCamera) {
                        cameraClick();
                    } else {
                        galleryClick();
                    }
                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }

    }
}
