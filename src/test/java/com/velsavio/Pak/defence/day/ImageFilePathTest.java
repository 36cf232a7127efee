/*
 * Covers each outcome of ImageFilePath.getPath. A content Uri with a MediaProvider row and a file
 * Uri both give paths. A content Uri without a row, one at an unserved authority, and an http Uri
 * all give null.
 */
package com.velsavio.Pak.defence.day;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ImageFilePathTest {

    @Test
    public void onlyFileUrisAndKnownContentRowsGivePaths() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picked = MediaProvider.serve();
        assertEquals(picked.getAbsolutePath(), ImageFilePath.getPath(context, MediaProvider.PICKED));
        // A file Uri yields its decoded path, so the space comes back as written.
        assertEquals("/data/cropped 1.jpg", ImageFilePath.getPath(context, Uri.fromFile(new File("/data/cropped 1.jpg"))));
        // MediaProvider adds no row for id 2, so moveToFirst fails and the result is null.
        assertNull(ImageFilePath.getPath(context, Uri.parse("content://media/external/images/media/2")));
        assertNull(ImageFilePath.getPath(context, Uri.parse("content://nothing/2")));
        assertNull(ImageFilePath.getPath(context, Uri.parse("http://example.com/a.jpg")));
    }
}
