/*
 * Hosts BucketImageFragmentForDirPicker in the root container and lets the left button close the
 * screen. A static helper lets callers read the chosen paths from a result intent under the "list"
 * key.
 */
package com.obladex.mediachooser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obladex.mediachooser.R;
import com.obladex.mediachooser.fragment.BucketImageFragmentForDirPicker;

import java.util.ArrayList;

public class DirectoryListActivityForDirPicker extends FragmentActivity {

    private ArrayList<String> mSelectedImage = new ArrayList<String>();

    public static ArrayList<String> getSelectedPaths(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        // An absent intent, or one with no extras, yields an empty list.
        if (null == data || data.getExtras() == null) return paths;
        // If extras exist but lack "list", getStringArrayListExtra returns null, so callers can
        // get null here.
        paths = data.getStringArrayListExtra("list");
        return paths;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_chooser);
        getSupportFragmentManager().beginTransaction().replace(R.id.root, new BucketImageFragmentForDirPicker()).commit();
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DirectoryListActivityForDirPicker.this.finish();
            }
        });
    }
}
