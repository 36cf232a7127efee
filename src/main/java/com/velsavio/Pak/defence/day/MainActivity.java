/*
 * Shows a framed picture and saves it. onCreate decodes the file named by the "image_path" extra
 * into the photo view and lays the drawable from getArtId over it. A save tap draws the whole
 * flFramed view into a bitmap and hands it to FileUtils for the gallery folder. Subclasses such as
 * Banner_Activity override only getArtId.
 */
package com.velsavio.Pak.defence.day;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Frames screen: shows the picture at the "image_path" extra under the frame, and saves the
 * framed picture to the gallery folder.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate and read by onClick; it is the container that holds both the photo and the
     * overlay.
     */
    View framed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        framed = findViewById(R.id.flFramed);
        ((ImageView) findViewById(R.id.ivPhoto)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("image_path")));
        ((ImageView) findViewById(R.id.ivOverlay)).setImageResource(getArtId());
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    /** The art laid over the picture. */
    protected int getArtId() {
        return R.drawable.frame;
    }

    @Override
    public void onClick(View v) {
        // The bitmap takes the framed view's laid-out size, so drawing into it copies the photo
        // and its art exactly as they appear on screen.
        Bitmap bitmap = Bitmap.createBitmap(framed.getWidth(), framed.getHeight(), Bitmap.Config.ARGB_8888);
        framed.draw(new Canvas(bitmap));
        // A null path means the save failed, and the toast then shows the failure text instead of
        // the saved path.
        String path = FileUtils.saveBitmapToLocal(DirType.GALLERY, bitmap, this);
        Toast.makeText(this, path != null ? getString(R.string.saved, path) : getString(R.string.save_failed), Toast.LENGTH_LONG).show();
    }
}
