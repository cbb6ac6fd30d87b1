/*
 * Finds folders on external storage that directly hold image files and lists each by name with its
 * image count. Tapping one finishes the host activity with that folder's path as the single entry
 * under list. The scan runs in the SimpleAsyncTask's onRunning and collects into a local list.
 * Only onFinish copies the results into dirs and names, which stay index-aligned with the list
 * rows.
 */
package com.obladex.mediachooser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obladex.mediachooser.activity.DirectoryListActivity;

import genius.android.thread.SimpleAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the folders on external storage that hold images; a pick returns the folder's path
 * in the "list" extra.
 */
public class BucketImageFragmentForDirPicker extends Fragment {
    private final List<File> dirs = new ArrayList<File>();
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView lv = new ListView(getActivity());
        // The adapter is bound to names itself, so adding to that list and notifying is enough to
        // show new rows.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(dirs.get(position).getAbsolutePath());
                Intent data = new Intent();
                data.putStringArrayListExtra("list", list);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });
        new SimpleAsyncTask() {
            final List<File> found = new ArrayList<File>();

            @Override
            protected void onRunning() {
                scan(Environment.getExternalStorageDirectory(), 0, found);
            }

            @Override
            protected void onFinish() {
                // If the fragment is no longer attached by then, the scan results are dropped.
                if (getActivity() == null) return;
                for (File d : found) {
                    dirs.add(d);
                    names.add(d.getName() + " (" + DirectoryListActivity.listImages(d).size() + ")");
                }
                adapter.notifyDataSetChanged();
            }
        }.go();
        return lv;
    }

    /**
     * Depth-first, with each parent before its children. The root is depth 0, and folders at depth
     * 4 are checked but not entered, so five levels are searched. Unreadable folders and folders
     * whose names start with a dot are skipped.
     */
    private static void scan(File dir, int depth, List<File> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        if (!DirectoryListActivity.listImages(dir).isEmpty()) found.add(dir);
        if (depth >= 4) return;
        for (File f : files) {
            if (f.isDirectory() && !f.getName().startsWith(".")) scan(f, depth + 1, found);
        }
    }
}
