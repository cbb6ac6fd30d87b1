/*
 * Shows one folder's image files in a grid and lets the user toggle up to max of them. onCreate
 * loads the file list once, and both the adapter and the tap listener read that list and the
 * shared selected paths. Reaching max, or tapping the done label, ends through done with RESULT_OK
 * and the picked paths under list. The back button finishes with no result. listImages is static
 * so the folder picker can reuse it.
 */
package com.obladex.mediachooser.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obladex.mediachooser.R;

import genius.android.VanGogh;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The images of one folder: pick up to max of them; their paths go back under "list"
 * (MediaChooser.getSelectedImages reads them) with request code 51.
 */
public class DirectoryListActivity extends FragmentActivity {
    private List<File> images;
    private ArrayList<String> selected = new ArrayList<String>();
    private int max;
    private TextView tv_dir_done;

    /**
     * The caller receives request code 51 in onActivityResult, and MediaChooser.getSelectedImages
     * reads the paths from the returned Intent.
     */
    public static void startForResult(Activity activity, String dir, int max) {
        Intent intent = new Intent(activity, DirectoryListActivity.class);
        intent.putExtra("dir", dir);
        intent.putExtra("max", max);
        activity.startActivityForResult(intent, 51);
    }

    /** The image files of a folder, newest first. */
    public static List<File> listImages(File dir) {
        // A null folder, or one that listFiles can't read, gives an empty list instead of an
        // error.
        File[] files = dir == null ? null : dir.listFiles();
        List<File> list = new ArrayList<File>();
        if (files == null) return list;
        for (File f : files) {
            // Matching is on the lowercased name, so IMG.JPG counts; isFile drops folders whose
            // names end the same way.
            String n = f.getName().toLowerCase();
            if (f.isFile() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
                    || n.endsWith(".gif") || n.endsWith(".bmp") || n.endsWith(".webp"))) {
                list.add(f);
            }
        }
        // Sorts by last modified time, largest first: with a at 100 and b at 200, compare(a, b)
        // compares 200 with 100, is positive, and puts b first.
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
            }
        });
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_list);
        File dir = new File(getIntent().getStringExtra("dir"));
        // A missing, zero or negative max becomes 1, so one tap returns one image.
        max = Math.max(1, getIntent().getIntExtra("max", 1));
        images = listImages(dir);

        ((TextView) findViewById(R.id.tv_dir_title)).setText(dir.getName());
        tv_dir_done = (TextView) findViewById(R.id.tv_dir_done);
        tv_dir_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_dir_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);

        GridView gv = (GridView) findViewById(R.id.gv_dir_images);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cells are recycled, so every field, the highlight too, is set on each call;
                // otherwise a reused cell would keep an earlier image's state.
                if (convertView == null) {
                    convertView = LayoutInflater.from(DirectoryListActivity.this).inflate(R.layout.item_directory, parent, false);
                }
                String path = images.get(position).getAbsolutePath();
                VanGogh.paper((ImageView) convertView.findViewById(R.id.iv_dir_image)).paintSmallImage(path, null);
                TextView tv = (TextView) convertView.findViewById(R.id.tv_dir_name);
                tv.setText(images.get(position).getName());
                tv.setBackgroundColor(selected.contains(path) ? Color.parseColor("#25b231") : Color.TRANSPARENT);
                return convertView;
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position).getAbsolutePath();
                // Tapping a picked image unpicks it; a new one is added only while the list is
                // below max, so it never exceeds max.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < max) {
                    selected.add(path);
                }
                // With max 3, the third pick returns all three at once; an unpick can't land here,
                // since it only shrinks the list.
                if (selected.size() == max) {
                    done();
                    return;
                }
                // Below max, the label shows picked/max and the grid redraws so the highlights
                // follow the change.
                tv_dir_done.setText("完成(" + selected.size() + "/" + max + ")");
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Also reached from the done label, so the result may hold no paths at all.
     */
    private void done() {
        Intent data = new Intent();
        data.putStringArrayListExtra("list", selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
