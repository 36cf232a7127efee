/*
 * Checks FileUtils against Robolectric's per-test external storage. It verifies three things: a
 * save writes real PNG data into the gallery folder under the app folder, a save gives null when a
 * plain file blocks the app folder, and the text folder gets a .nomedia marker while the camera
 * folder does not.
 */
package com.velsavio.Pak.defence.day;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    /**
     * This is the app folder. Each test starts with empty storage, so creating a file at this path
     * stops every folder below it from being made.
     */
    private final File parent = new File(Environment.getExternalStorageDirectory(), "Defence Day Photo Editor");

    @Test
    public void saveBitmapToLocalWritesAPngInTheChosenFolder() throws Exception {
        String path = FileUtils.saveBitmapToLocal(DirType.GALLERY, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                RuntimeEnvironment.getApplication());
        File file = new File(path);
        assertEquals(new File(parent, "Defence Day Photo Editor Dir"), file.getParentFile());
        assertTrue(file.getName().startsWith("IMG_") && path.endsWith(".png"));
        byte[] magic = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(magic));
        }
        // These are the first four bytes of every PNG file, which proves the content is PNG and
        // not only the name.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, magic);
    }

    @Test
    public void saveBitmapToLocalGivesNullWhenTheFolderCannotBeMade() throws Exception {
        assertTrue(parent.createNewFile());
        assertNull(FileUtils.saveBitmapToLocal(DirType.GALLERY, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                RuntimeEnvironment.getApplication()));
    }

    @Test
    public void onlyTheTextFolderGetsNomedia() {
        FileUtils files = FileUtils.getInstance(RuntimeEnvironment.getApplication());
        // .nomedia is the Android marker that keeps the media scanner out of a folder, so text
        // files stay out of the gallery.
        assertTrue(new File(files.getDirectory(DirType.TEXT), ".nomedia").isFile());
        File camera = new File(files.getDirectory(DirType.CAMERA));
        assertEquals(new File(parent, "Camera Dir"), camera);
        assertFalse(new File(camera, ".nomedia").exists());
    }
}
