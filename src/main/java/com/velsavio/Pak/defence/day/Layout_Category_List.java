package com.velsavio.Pak.defence.day;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The launcher: the photo frame category opens ChooseYourPhotoActivity, the banner category
 * ChooseFemalePhotoActivity. Their back press starts this screen anew, so it finishes.
 */
public class Layout_Category_List extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_category_list);
        ((ListView) findViewById(R.id.lvCategories)).setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(this, position == 0 ? ChooseYourPhotoActivity.class : ChooseFemalePhotoActivity.class));
        finish();
    }
}
