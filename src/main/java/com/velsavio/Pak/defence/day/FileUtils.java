/*
 * Builds and creates the folders and files the app writes images to. A lazily created singleton
 * keeps the application context; its constructor makes two folders under the app's internal files
 * directory when external storage is usable. createTempFile and getDirectory instead place files
 * under a "Defence Day Photo Editor" folder at the external storage root, with one subfolder per
 * DirType. saveBitmapToLocal writes a bitmap as PNG through createTempFile and returns its
 * absolute path.
 */
package com.velsavio.Pak.defence.day;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Holds the application context rather than the caller's activity.
     */
    private static Context mContext;
    private static FileUtils instance;


    private static final String APP_DIR = "PDefence Day Photo Editor";

    public static final String GALLERY_DIR = "Defence Day Photo Editor Dir";
    public static final String CAMERA_DIR  = "Camera Dir";
    public static final String TEXT_DIR    = "Text Dir";

    public static final String TEMP_DIR    = "Defence Day Photo Editor/.TEMP";
    public static final String NOMEDIA     = ".nomedia";

    /**
     * Double-checked locking: the context is captured only on the first call, and later callers'
     * contexts are ignored.
     */
    public static FileUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (FileUtils.class) {
                if (instance == null) {
                    mContext = context.getApplicationContext();
                    instance = new FileUtils();
                }
            }
        }
        return instance;
    }
    /**
     * Returns the saved file's absolute path, or null after logging any failure, so callers must
     * check for null.
     */
    public static String saveBitmapToLocal(DirType dir, Bitmap bitmap, Context context) {
        try {
            File file = FileUtils.getInstance(context).createTempFile(dir, "IMG_", ".png");

            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("path", e.getMessage());

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("path", e.getMessage());

        } catch (Exception e) {
            Log.e("path", e.getMessage());

            e.printStackTrace();
        }
        return null;
    }
    public File createTempFile(DirType dir, String prefix, String suffix) throws IOException {
        // Example: CAMERA, "TEMP_", ".jpg" gives <external root>/Defence Day Photo Editor/Camera
        // Dir/TEMP_<current millis>.jpg.
        String path = getDirectory(dir) + File.separator + prefix + System.currentTimeMillis() + suffix;
        File file = new File(path);
        // Creates the file empty on disk; names are distinct only down to the millisecond.
        file.createNewFile();
        return file;
    }
    public String getDirectory(DirType dir) {
        File file = new File(getParentDirectory() + File.separator + getDirType(dir));
        if (!file.exists()) {
            file.mkdirs();
            // .nomedia is added only when the TEXT folder is first created here; it keeps media
            // scanners from indexing the folder.
            if (dir == DirType.TEXT) {
                File nomedia = new File(file.getAbsolutePath() + File.separator + NOMEDIA);
                if (!nomedia.exists()) {
                    try {
                        nomedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file.getAbsolutePath();
    }
    /**
     * Anything other than CAMERA or TEXT, that is GALLERY, maps to GALLERY_DIR.
     */
    private String getDirType(DirType dirType){
        if (dirType == DirType.CAMERA){
            return CAMERA_DIR;
        }else if (dirType == DirType.TEXT){
            return TEXT_DIR;
        }
        return GALLERY_DIR;
    }
    public String getParentDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Defence Day Photo Editor");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getAppDirPath() {
        String path = getLocalPath();
        // Yields <internal files dir>/PDefence Day Photo Editor/ with a trailing slash.
        return path != null ? (path + APP_DIR + "/") : null;
    }

    private static String getLocalPath() {
        return mContext.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * True only when storage is mounted and its root is both writable and readable.
     */
    public boolean isSDCanWrite() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && Environment.getExternalStorageDirectory().canWrite()
                && Environment.getExternalStorageDirectory().canRead();
    }

    /**
     * Runs once, from getInstance; mContext is already set, which getLocalPath needs. When
     * external storage is not usable, no folders are made.
     */
    private FileUtils() {
        if (isSDCanWrite()) {
            creatSDDir(APP_DIR);
            creatSDDir(TEMP_DIR);
        }
    }

    public File creatSDDir(String dirName) {
        // dirName may contain a slash, as TEMP_DIR does, and mkdirs creates every missing level
        // under the internal files directory.
        File dir = new File(getLocalPath() + dirName);
        dir.mkdirs();
        return dir;
    }

}
