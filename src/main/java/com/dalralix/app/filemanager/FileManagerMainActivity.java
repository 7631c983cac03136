/*
 * Shows a folder's children in a ListView: folders first, then files, each group sorted by name
 * ignoring case, and folders marked with a trailing slash. entries and the adapter hold the same
 * order, so a tapped position maps straight to its File; taps on files do nothing. Back climbs to
 * the parent folder until it reaches the starting storage folder, then closes the screen.
 */
package com.dalralix.app.filemanager;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalralix.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A plain file browser: lists the folders and files of a folder, starting at the device's
 * storage; a folder opens on tap, back goes up.
 */
public class FileManagerMainActivity extends AppCompatActivity {

    private File root;
    /**
     * The folder on screen; onBackPressed compares it with root.
     */
    private File current;
    /**
     * Row i of the adapter is always entries.get(i); open refills both together.
     */
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView txtPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);
        txtPath = findViewById(R.id.txt_file_path);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ListView list = findViewById(R.id.list_files);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (entries.get(position).isDirectory()) {
                    open(entries.get(position));
                }
            }
        });
        root = Environment.getExternalStorageDirectory();
        open(root);
    }

    private void open(File folder) {
        current = folder;
        txtPath.setText(folder.getAbsolutePath());
        // listFiles returns null when the folder cannot be read, and the list is then shown empty.
        File[] files = folder.listFiles();
        entries.clear();
        if (files != null) entries.addAll(Arrays.asList(files));
        // Example: the names "b.txt", "a.txt" and the folder "Z" sort as "Z/", "a.txt", "b.txt".
        entries.sort((a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        adapter.clear();
        for (File file : entries) {
            adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // Going up stops at root even if root has a parent, and also at the filesystem top, where
        // getParentFile is null.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            open(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
