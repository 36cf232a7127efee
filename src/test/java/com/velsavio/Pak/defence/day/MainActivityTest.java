/*
 * Opens MainActivity and Banner_Activity on a picture written to the app's files folder. It checks
 * that the photo shows with the right overlay, then taps save and follows the path in the toast to
 * the saved file. The failing case puts a plain file where the app folder belongs, so the gallery
 * folder cannot be made.
 */
package com.velsavio.Pak.defence.day;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The frames screen and the banner screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is where the frames screens save, and the toast's path must start here.
     */
    private final File gallery = new File(Environment.getExternalStorageDirectory(), "Defence Day Photo Editor/Defence Day Photo Editor Dir");

    /**
     * Writes a fresh 40x30 PNG each time, so "image_path" always names a file that can be decoded.
     */
    private MainActivity open(Class<? extends MainActivity> screen) throws Exception {
        File picture = MediaProvider.writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"));
        return Robolectric.buildActivity(screen, new Intent().putExtra("image_path", picture.getAbsolutePath())).setup().get();
    }

    @Test
    public void eachScreenShowsThePhotoWithItsArtAndSavesIt() throws Exception {
        int[] art = {R.drawable.frame, R.drawable.banner};
        Class<?>[] screens = {MainActivity.class, Banner_Activity.class};
        for (int i = 0; i < screens.length; i++) {
            MainActivity activity = open(screens[i].asSubclass(MainActivity.class));
            assertNotNull(((ImageView) activity.findViewById(R.id.ivPhoto)).getDrawable());
            // getCreatedFromResId tells which resource the overlay was loaded from: frame for
            // MainActivity and banner for Banner_Activity.
            assertEquals(art[i], shadowOf(((ImageView) activity.findViewById(R.id.ivOverlay)).getDrawable()).getCreatedFromResId());
            activity.findViewById(R.id.btnSave).performClick();
            String toast = ShadowToast.getTextOfLatestToast().toString();
            assertTrue(toast, toast.startsWith("Saved to " + gallery + "/IMG_"));
            // The toast text after "Saved to " is the saved file's path, and that file must exist.
            assertTrue(new File(toast.substring("Saved to ".length())).isFile());
        }
    }

    @Test
    public void failedSaveToasts() throws Exception {
        MainActivity activity = open(MainActivity.class);
        // The app folder is blocked only after the screen opened, so opening works and only the
        // save fails.
        assertTrue(gallery.getParentFile().createNewFile());
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("Could not save the photo", ShadowToast.getTextOfLatestToast());
    }
}
