/*
 * Lets the user pick a photo from the gallery or take one with the camera, runs it through an
 * image cropper, and previews it in an ImageView. The chosen file path is kept in mPath, and the
 * go button checks it before opening Banner_Activity with it as the "image_path" extra. Storage
 * permission is checked before either source, and the request is asynchronous, so mCamera records
 * the user's choice until onRequestPermissionsResult resumes it. When an interstitial ad, loaded
 * in onCreate, is ready, it is shown before leaving, and navigation happens in its close callback.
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
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

public class ChooseFemalePhotoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Codes 9 and 10 tag gallery and camera launches so onActivityResult can tell their results
     * apart from the cropper's own request code.
     */
    public static final int REQUEST_FRAME_ID = 11;
    public static final int REQUEST_PICK_PIC_ID = 9;
    public static final int REQUEST_TAKE_PICTURE_ID = 10;
    /**
     * Kept so the Gallery and Camera cases in onClick can dismiss the dialog; it is set only once
     * showSelectPhotoDialog has run.
     */
    AlertDialog alertDialog;
    InterstitialAd interstitial;
    ImageView ivSelectPhoto;
    AdView mAdView;
    /**
     * Holds the user's choice while a permission prompt is pending: true for camera, false for
     * gallery.
     */
    private boolean mCamera;
    /**
     * Path of the chosen image; it stays null until a pick, capture or crop result arrives, and
     * the go button will not proceed while it is null.
     */
    private String mPath;
    /**
     * Target file for a camera capture, read back in onActivityResult when the camera returns.
     */
    File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_your_photo);
        initializeAds();
        getIntent();
        ivSelectPhoto = findViewById(R.id.ivSelectedPhoto);
        ivSelectPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showSelectPhotoDialog();
            }
        });
        findViewById(R.id.btnGoToFrames).setOnClickListener(this);
    }

    public void showSelectPhotoDialog() {
        // Both rows of the inflated layout route to this activity's onClick, which tells them
        // apart by view id.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        View view = getLayoutInflater().inflate(R.layout.dialog_select_image_view, null);
        view.findViewById(R.id.llGallery).setOnClickListener(this);
        view.findViewById(R.id.llCamera).setOnClickListener(this);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.setTitle("Select Image ");
        alertDialog.show();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGoToFrames:
                // With no path chosen there is nothing to pass on, so only a toast is shown.
                if (this.mPath == null) {
                    Toast.makeText(this, "Please select photo", Toast.LENGTH_LONG).show();
                    return;
                } else if (this.interstitial.isLoaded()) {
                    this.interstitial.show();
                    // The listener is attached right after show(), so the move to Banner_Activity
                    // waits until the user closes the ad.
                    this.interstitial.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(ChooseFemalePhotoActivity.this, Banner_Activity.class);
                            intent.putExtra("image_path", ChooseFemalePhotoActivity.this.mPath);
                            ChooseFemalePhotoActivity.this.startActivity(intent);
                            ChooseFemalePhotoActivity.this.finish();
                            // finish() does not end this callback, so a new interstitial is still
                            // created and begins loading.
                            ChooseFemalePhotoActivity.this.initializeLoad();
                        }
                    });
                    return;
                } else {
                    // No ad is ready, so navigation happens at once instead of waiting for one.
                    Intent intent = new Intent(this, Banner_Activity.class);
                    intent.putExtra("image_path", this.mPath);
                    startActivity(intent);
                    finish();
                    initializeLoad();
                    return;
                }
            case R.id.llCamera:
                // With permission the capture starts at once; without it, the choice is stored and
                // resumed in onRequestPermissionsResult.
                if (DangerousPermissions.isRWPermissionsGranted(this)) {
                    takePicture();
                } else {
                    this.mCamera = true;
                    DangerousPermissions.requestRWPermission(this);
                }
                // The dialog is dismissed on both paths, including while the permission prompt is
                // showing.
                this.alertDialog.dismiss();
                return;
            case R.id.llGallery:
                if (DangerousPermissions.isRWPermissionsGranted(this)) {
                    galleryClick();
                } else {
                    this.mCamera = false;
                    DangerousPermissions.requestRWPermission(this);
                }
                this.alertDialog.dismiss();
                return;
            default:
                return;
        }
    }

    private void galleryClick() {
        // Picks from the external images collection through a chooser; the result returns with
        // code 9.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        startActivityForResult(Intent.createChooser(gallery, "Pick a picture"), REQUEST_PICK_PIC_ID);
    }

    private void takePicture() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            this.photo = FileUtils.getInstance(this).createTempFile(DirType.CAMERA, "TEMP_", ".jpg");
            // The file is created to reserve a name and then removed, so photo.exists() in
            // onActivityResult is true only if the camera wrote the picture.
            this.photo.delete();
        } catch (Exception e) {
            Toast.makeText(this, "Please check SD card!", Toast.LENGTH_LONG).show();
            return;
        }
        // A content URI from the app's FileProvider authority lets the camera app write into the
        // file; this method uses it on every API level.
        Uri imageUri = FileProvider.getUriForFile(this, "com.velsavio.Pak.defence.day.provider", this.photo);
        Picasso.with(this).load(imageUri).into(this.ivSelectPhoto);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, REQUEST_TAKE_PICTURE_ID);
    }

    /**
     * Camera launch used after a permission grant; it differs from takePicture by choosing the
     * output URI by API level.
     */
    private void cameraClick() {
        Uri fileUri;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            this.photo = FileUtils.getInstance(this).createTempFile(DirType.CAMERA, "TEMP_", ".jpg");
            this.photo.delete();
        } catch (Exception e) {
            Toast.makeText(this, "Please check SD card!", Toast.LENGTH_LONG).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(this, "com.velsavio.Pak.defence.day.provider", this.photo);
        } else {
            fileUri = Uri.fromFile(this.photo);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(cameraIntent, REQUEST_TAKE_PICTURE_ID);
    }

    /**
     * Handles three sources: gallery pick, camera capture and the crop screen. Whichever result
     * arrives last sets mPath.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the raw path is stored and the cropper started; a successful crop later
        // replaces mPath, while a cancelled crop leaves this path in place.
        if (requestCode == REQUEST_PICK_PIC_ID && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String path = ImageFilePath.getPath(this, selectedImage);
                Picasso.with(this).load(selectedImage).into(this.ivSelectPhoto);
                CropImage.activity(selectedImage).start(this);
                this.mPath = path;
            } else {
                Toast.makeText(this, "No Picture Selected", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_TAKE_PICTURE_ID && this.photo != null && this.photo.exists()) {
            String imgPath = this.photo.getAbsolutePath();
            Picasso.with(this).load(Uri.fromFile(this.photo)).into(this.ivSelectPhoto);
            CropImage.activity(Uri.fromFile(this.photo)).start(this);
            this.mPath = imgPath;
        }
        // This is a separate if, so it runs after the checks above.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Reads the cropper's result from data; on RESULT_OK its output URI becomes both the
            // new mPath and the preview.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                this.mPath = ImageFilePath.getPath(this, resultUri);
                Picasso.with(this).load(resultUri).into(this.ivSelectPhoto);
                return;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    /**
     * The interstitial loaded here is the one the go button shows; until it has loaded, the button
     * navigates without an ad.
     */
    private void initializeAds() {
        this.mAdView = findViewById(R.id.adView);
        this.mAdView.loadAd(new AdRequest.Builder().build());
        this.interstitial = new InterstitialAd(this);
        this.interstitial.setAdUnitId(getString(R.string.interstitial_key));
        this.interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Replaces the interstitial that was just shown with a newly created one that starts loading.
     */
    private void initializeLoad() {
        this.interstitial = new InterstitialAd(this);
        this.interstitial.setAdUnitId(getString(R.string.interstitial_key));
        this.interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The banner follows the activity lifecycle: it is paused before super.onPause, resumed after
     * super.onResume, and destroyed before super.onDestroy.
     */
    public void onPause() {
        if (this.mAdView != null) {
            this.mAdView.pause();
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        if (this.mAdView != null) {
            this.mAdView.resume();
        }
    }

    public void onDestroy() {
        if (this.mAdView != null) {
            this.mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * super.onBackPressed finishes this activity, and the category list is then started
     * explicitly, so back leads there.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, Layout_Category_List.class));
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case DangerousPermissions.CALLBACK_RW_PERMISSION:
                // Only the first entry, READ_EXTERNAL_STORAGE, is checked. An empty result array
                // counts as denied.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                    return;
                } else if (this.mCamera) {
                    cameraClick();
                    return;
                } else {
                    galleryClick();
                    return;
                }
            default:
                return;
        }
    }
}
