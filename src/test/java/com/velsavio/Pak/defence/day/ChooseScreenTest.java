/*
 * Runs every test once for each choose-photo screen, paired with the screen its "go to frames"
 * button must open. The helpers chain together. open must come first, because it stores the
 * activity that the others use. The chain then taps the photo and a dialog row, picks
 * MediaProvider's picture, runs CropImageActivity on it, and finally presses "go to frames" to
 * read the path handed on. Results are fed back through the ShadowActivity that open returns.
 */
package com.velsavio.Pak.defence.day;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Both choose-photo screens, each with the screen its "go to frames" opens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ChooseScreenTest {
    /**
     * These are the two storage permissions the screens must request, in this order; tests grant
     * exactly this array and compare requests against it.
     */
    private static final String[] RW = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Class<? extends AppCompatActivity> screen;
    private final Class<?> next;
    /**
     * Rebuilt by each call to open, so every test works on a fresh screen.
     */
    private AppCompatActivity activity;

    public ChooseScreenTest(Class<? extends AppCompatActivity> screen, Class<?> next) {
        this.screen = screen;
        this.next = next;
    }

    /**
     * The "{0}" name labels each run with its screen class, so a failure shows which screen broke.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {ChooseYourPhotoActivity.class, MainActivity.class},
                {ChooseFemalePhotoActivity.class, Banner_Activity.class}});
    }

    /**
     * Clears FileProvider's static root cache by reflection before building the screen; otherwise
     * the camera Uri could resolve against a previous test's storage folder. When granted is true,
     * both permissions are granted before the screen is built. Returns the shadow that tests use
     * to read started activities and to deliver results.
     */
    private ShadowActivity open(boolean granted) throws Exception {
        // FileProvider keeps its roots, and each test has its own external storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RW);
        }
        activity = Robolectric.buildActivity(screen).setup().get();
        return shadowOf(activity);
    }

    /** Taps the photo, then the dialog's row. */
    private void choose(int row) {
        activity.findViewById(R.id.ivSelectedPhoto).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Select Image ", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        dialog.findViewById(row).performClick();
        // The row tap must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Presses "go to frames" and returns the path the next screen gets, or null. */
    private String goToFrames(ShadowActivity shadow) {
        // Clears earlier starts, so a null next intent proves that this press started nothing.
        shadow.clearNextStartedActivities();
        activity.findViewById(R.id.btnGoToFrames).performClick();
        Intent intent = shadow.getNextStartedActivity();
        if (intent == null) {
            // With no photo chosen, the screen must only toast and stay open.
            assertEquals("Please select photo", ShadowToast.getTextOfLatestToast());
            return null;
        }
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // The choose screen finishes itself when it moves on.
        assertTrue(activity.isFinishing());
        return intent.getStringExtra("image_path");
    }

    /**
     * Runs CropImageActivity on the request and taps the second child of its layout, which is the
     * Crop button after the image view. Returns the result intent with the result code added as
     * the "code" extra, so callers can check both the code and the data.
     */
    private static Intent crop(Intent request) {
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        return shadowOf(crop).getResultIntent().putExtra("code", shadowOf(crop).getResultCode());
    }

    /** Picks MediaProvider's picture in the gallery and returns the crop screen's request. */
    private IntentForResult pick(ShadowActivity shadow) {
        choose(R.id.llGallery);
        // The gallery opens through a chooser that wraps the ACTION_PICK intent, with request code
        // 9.
        IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(9, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Returning PICKED as the chosen image must make the screen start the crop screen on that
        // same Uri.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(MediaProvider.PICKED));
        IntentForResult cropRequest = shadow.getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, cropRequest.requestCode);
        assertEquals(MediaProvider.PICKED, cropRequest.intent.getData());
        return cropRequest;
    }

    @Test
    public void galleryPickIsCroppedAndGoesToTheNextScreen() throws Exception {
        // The provider must be registered before the screen opens, so the pick and the crop can
        // read the picture.
        MediaProvider.serve();
        ShadowActivity shadow = open(true);
        // Before any pick, "go to frames" only toasts.
        assertNull(goToFrames(shadow));
        IntentForResult cropRequest = pick(shadow);
        Intent result = crop(cropRequest.intent);
        assertEquals(Activity.RESULT_OK, result.getIntExtra("code", 0));
        shadow.receiveResult(cropRequest.intent, Activity.RESULT_OK, result);
        String path = goToFrames(shadow);
        // The next screen receives the cropped file's path, not the picked picture's path.
        assertEquals(result.getData().getPath(), path);
        assertTrue(new File(path).isFile());
    }

    @Test
    public void noPictureOrFailedCropKeepsThePath() throws Exception {
        File picked = MediaProvider.serve();
        ShadowActivity shadow = open(true);
        choose(R.id.llGallery);
        // A null result intent stands for no picture chosen.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("No Picture Selected", ShadowToast.getTextOfLatestToast());
        assertNull(goToFrames(shadow));

        IntentForResult cropRequest = pick(shadow);
        // Deleting the file makes MediaProvider.openFile throw, so the crop screen cannot read the
        // picture and answers with the error code and a FileNotFoundException.
        assertTrue(picked.delete());
        Intent result = crop(cropRequest.intent);
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.getIntExtra("code", 0));
        assertTrue(CropImage.getActivityResult(result).getError() instanceof FileNotFoundException);
        shadow.receiveResult(cropRequest.intent, CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        assertEquals(picked.getAbsolutePath(), goToFrames(shadow));
    }

    @Test
    public void cameraShotSetsThePathOnceTheFileExists() throws Exception {
        ShadowActivity shadow = open(true);
        File folder = new File(Environment.getExternalStorageDirectory(), "Defence Day Photo Editor");
        // A plain file at the app folder's place means the folder can't be made. The screen
        // reports this as an SD card problem and starts no camera.
        assertTrue(folder.createNewFile());
        choose(R.id.llCamera);
        assertEquals("Please check SD card!", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivityForResult());
        // With the file removed the folder can be created, so the second camera tap starts the
        // camera with request code 10.
        assertTrue(folder.delete());
        choose(R.id.llCamera);
        IntentForResult camera = shadow.getNextStartedActivityForResult();
        // The crop screen waits for the shot.
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals(10, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.velsavio.Pak.defence.day.provider", output.getAuthority());
        // The provider Uri's path begins with "/external", which maps to the external storage
        // root. Removing that prefix gives the file the camera is meant to write.
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length()));
        assertEquals(new File(folder, "Camera Dir"), photo.getParentFile());

        // A result that arrives while the shot file is still missing starts no crop and sets no
        // path.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertNull(shadow.getNextStartedActivityForResult());
        assertNull(goToFrames(shadow));
        MediaProvider.writePicture(photo);
        // Once the file exists, the same result starts the crop on its file Uri and sets its path.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult cropRequest = shadow.getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, cropRequest.requestCode);
        assertEquals(Uri.fromFile(photo), cropRequest.intent.getData());
        assertEquals(photo.getAbsolutePath(), goToFrames(shadow));
    }

    @Test
    public void grantedPermissionResumesTheChosenAction() throws Exception {
        ShadowActivity shadow = open(false);
        // Without permissions, the gallery tap requests both and starts nothing until the answer
        // arrives.
        choose(R.id.llGallery);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(RW, request.requestedPermissions);
        assertEquals(DangerousPermissions.CALLBACK_RW_PERMISSION, request.requestCode);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(1, RW, granted);
        // Granting resumes the action that was tapped, so the gallery chooser now starts.
        assertEquals(9, shadow.getNextStartedActivityForResult().requestCode);

        // A camera app's filter names the action alone, so the capture intent must carry no data or type.
        ComponentName cameraApp = new ComponentName("camera.app", "Camera");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(cameraApp, capture);
        // With activity checking on, a start that matches no registered activity throws. The
        // camera start succeeding therefore proves that the intent resolves to the camera app's
        // filter.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        choose(R.id.llCamera);
        activity.onRequestPermissionsResult(1, RW, granted);
        IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(10, camera.requestCode);
        assertEquals("com.velsavio.Pak.defence.day.provider", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // The flags must be exactly the two grant flags, so the camera app can read and write the
        // provider Uri.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, camera.intent.getFlags());
    }

    @Test
    public void deniedOrEmptyPermissionResultToasts() throws Exception {
        ShadowActivity shadow = open(false);
        choose(R.id.llCamera);
        // One denied entry is enough to toast, even though the other permission was granted.
        activity.onRequestPermissionsResult(1, RW, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An empty answer, as Android gives when the request is interrupted, toasts as well.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
        // Nothing was started after the permission prompt.
        assertEquals(DangerousPermissions.CALLBACK_RW_PERMISSION, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void backOpensTheCategoryList() throws Exception {
        // Back must finish this screen and start the category list anew.
        ShadowActivity shadow = open(true);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Layout_Category_List.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
