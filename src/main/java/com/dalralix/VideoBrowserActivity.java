/*
 * Shows the device's videos as a paged, searchable list. Rows come from a local database, one page
 * per LoadRecyclerView run. The adapter's load-more callback starts the next page while demand is
 * true and fullList is false. The sync menu item runs MediaAsyncTask: it deletes the stored
 * videos, rescans the MediaStore through parseAllVideo, writes the results back in batches, then
 * restarts paging from the first page. mediaListBackup keeps every row loaded so far, and
 * mediaList is the copy the adapter shows, refilled from the backup and filtered by searchQuery.
 */
package com.dalralix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralix.database.DAO.DeleteLocalVideoDAO;
import com.dalralix.database.DAO.FindAllLocalVideoOnDemandDAO;
import com.dalralix.database.DAO.LocalVideoInsertDAO;
import com.dalralix.model.MediaFileInfo;
import com.dalralix.widget.LoadMoreListener;
import com.dalralix.widget.MediaInfoAdapter;
import com.elnolia.commons.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoBrowserActivity  extends AppCompatActivity {

    private static final String TAG = "VideoBrowseActivity";
    private MediaInfoAdapter adapter;
    /**
     * The adapter holds this object. Loaders clear and refill it in place rather than replacing
     * it, so the adapter keeps seeing the current rows.
     */
    private List<Map<String, String>> mediaList = new ArrayList<Map<String, String>>();
    /**
     * Every row read from the database so far, unfiltered; its size decides which page is read
     * next.
     */
    private List<Map<String, String>> mediaListBackup = new ArrayList<Map<String, String>>();
    private RecyclerView mRecyclerView;
    private Cursor cursor;
    /**
     * Scratch column index, reused for two different columns on each pass of parseAllVideo.
     */
    private int columnIndex;
    /**
     * Set only when a query is submitted; null or empty means no filter.
     */
    private String searchQuery;

    /**
     * Set once a page returns fewer than 50 rows; it blocks load-more until a sync resets it.
     */
    private boolean fullList = false;
    /**
     * False while a load is running, so scrolling cannot start a second one. Search submits and
     * permission results start loads without checking it.
     */
    private boolean demand = true;
    String type = "";
    Toolbar toolbar;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_browser);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Set up our own toolbar
        setupActionBar();
        toolbar.setTitle("Mis Videos");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // If permission is missing, the check itself asks for it, and loading waits for
        // onRequestPermissionsResult with code 1.
        if(checkPermissionREAD_EXTERNAL_STORAGE(this)) {
            new LoadRecyclerView(mediaList).execute();
        }

    }

    public void initializeList()
    {
        // Called only from the first finished load, so the adapter exists only once rows have
        // arrived.
        adapter = new MediaInfoAdapter(this, mRecyclerView, mediaList, loadMoreListener,null);
        mRecyclerView.setAdapter(adapter);
    }
    LoadMoreListener loadMoreListener =  new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            if(!fullList && demand) {
                new LoadRecyclerView(mediaList).execute();
            }
        }
    };

    /**
     * Reads the next page from the database in the background, then, on the main thread, keeps it
     * in mediaListBackup and fills the given list with the rows that match the search. The caller
     * passes mediaList, so the adapter sees the rows.
     */
    public class LoadRecyclerView extends AsyncTask<String, Void, Integer> {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        List<Map<String, String>> result;
        public LoadRecyclerView(List<Map<String, String>> list){
            this.list = list;
        }
        @Override
        protected void onPreExecute() {
            demand = false;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Each row holds one batch: the first 51 videos, then 50 each and the rest in the last
            // one. The rows read so far give the offset of the next one.
            int page = (mediaListBackup.size() + 48) / 50;

            // Worked pages: with no rows held the page is 0, after 51 rows (51+48)/50 = 1, and
            // after 101 rows 149/50 = 2.
            FindAllLocalVideoOnDemandDAO dao = new FindAllLocalVideoOnDemandDAO(1
                    , page) ;
            result = dao.getResult();

            // A page shorter than 50 rows is taken as the last one; a full page leaves load-more
            // enabled.
            if(result.size() < 50) {
                fullList = true;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            // The list changes happen here, on the main thread, not in doInBackground, so the
            // adapter never sees a half-updated list.
            mediaListBackup.addAll(result);
            list.clear();
            list.addAll(mediaListBackup);

            // The filter runs on every row read so far, not just the new page, and compares
            // case-insensitively.
            if(searchQuery != null && searchQuery.length() > 0) {
                String aux = "";
                String ser = "";
                for(int k = 0; k < list.size(); k++) {
                    // Each row must carry a "file_name" value, or toLowerCase fails. For example,
                    // the query "Trip" keeps "my_trip.mp4" and drops "beach.mp4".
                    aux = list.get(k).get("file_name").toLowerCase();
                    ser = searchQuery.toLowerCase();
                    Log.d("aux",aux);
                    Log.d("ser",ser);
                    if(!aux.contains(ser)) {
                        Log.d("Remove",aux);
                        list.remove(k);
                        // the next element moved into this index, check it again
                        k--;
                    }
                }
                for(int k = 0; k < list.size(); k++) {
                    Log.d("List",list.get(k).get("file_name") != null ? list.get(k).get("file_name"):"empty");
                }
                // list is the same object as the mediaList passed in, so this keeps the adapter's
                // reference.
                mediaList = list;
            }

            // Only the first load creates the adapter; later loads announce the change and then
            // call setLoaded.
            if(adapter == null) {
                initializeList();
            } else {
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
            }
            demand = true;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.video_browser_menu, menu);

        MenuItem itemSync = menu.findItem(R.id.action_update);
        itemSync.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // "video" is the only type MediaAsyncTask acts on.
                type = "video";
                new MediaAsyncTask().execute(type);
                return false;
            }
        });

        MenuItem itemAddList = menu.findItem(R.id.action_add_list);

        final MenuItem itemRate = menu.findItem(R.id.action_rate);

        // The add-list item's action view is used as the search box.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(itemAddList);
        searchView.setQueryHint("Buscar");

        itemRate.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                openURLinBrowser();
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("QueryText","Submitted");
                // Text changes while typing are ignored; only a submitted query changes the
                // filter. Each submit also reads the page after the rows already held, so the
                // backup grows by that page.
                searchQuery = query;
                new LoadRecyclerView(mediaList).execute();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void setupActionBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Mis Videos");


        setSupportActionBar(toolbar);
    }

    public void openURLinBrowser() {
        // Opens the rate_url string resource in whatever app handles ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.rate_url)));
        startActivity(intent);
    }

    /**
     * Reads every video from the MediaStore, builds an entry with an 80x50 thumbnail cut from
     * the mini one and hands the entries to LocalVideoInsertDAO in batches.
     */
    private List<Map<String, String>> parseAllVideo(String type) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String file_name;
        String file_path;

        int count = 0;

        try{
            String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};

            // With no selection and no sort order, every video row is read in the provider's
            // default order. If the query returns null, getCount throws, the catch logs the error
            // and nothing is inserted.
            Cursor videoCursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            count = videoCursor.getCount();
            android.util.Log.d("No of video", count + "");
            int iterator=0;
            for (int i = 0; i < count; i++) {
                columnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                // The cursor is moved before each read, so the loop follows i, not the cursor's
                // current position.
                videoCursor.moveToPosition(i);
                file_name = videoCursor.getString(columnIndex);

                columnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                videoCursor.moveToPosition(i);
                file_path = videoCursor.getString(columnIndex);

                list.add(MediaFileInfo.convertMediaInfoToMap(file_name, file_path, type,
                        Utils.bitMapToString(ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(file_path, MediaStore.Video.Thumbnails.MINI_KIND), 80, 50))));
                // The reset to 0 is followed by the increment, so the first batch holds 51 entries
                // (iterator 0 to 50) and later batches hold 50; the last video flushes the rest.
                if(i==videoCursor.getCount()-1 || iterator==50) {
                    // Worked example: with 120 videos the batches hold 51, 50 and 19 entries.
                    new LocalVideoInsertDAO(list);
                    list.clear();
                    iterator=0;
                }
                iterator++;
            }
            videoCursor.close();
        } catch(Exception e) {
            e.printStackTrace();
        }

        // After a complete scan the last video flushes and clears the list, so an empty list is
        // returned; the caller relies on the database instead.
        return list;
    }

    public class MediaAsyncTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            showProgressDialog(getResources().getString(R.string.synchronizing_local));
        }

        @Override
        protected Integer doInBackground(String... params) {
            String type = params[0];
            int result = 0;
            try {
                // Stored videos are deleted before the rescan, so the table holds only what this
                // scan finds. If type is not "video", the table stays empty and the result is 0.
                new DeleteLocalVideoDAO();
                //Video
                if (type.equalsIgnoreCase("video")) {
                    parseAllVideo(type);
                    // onPostExecute ignores this value and reloads in either case.
                    result = 1;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            hideProgressDialog();
            // The list is cleared in place so that the existing adapter and the reload share the
            // same list, and paging starts again from the first row.
            mediaList.clear();
            mediaListBackup.clear();
            fullList = false;
            new LoadRecyclerView(mediaList).execute();
        }
    }
    ProgressDialog progressDialog;
    public void showProgressDialog(String msg) {
        // Each call makes a new dialog; hideProgressDialog closes only the most recent one.
        progressDialog = new ProgressDialog(VideoBrowserActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // showProgressDialog must have run first, or progressDialog is null here.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 123 is used only by the request in showDialog; the storage check in onCreate uses code 1.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(
            final Context context) {
        // Below Android M no request is made, and only the final check below decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
        // Only the write permission is checked. Right after a request it is still not granted, so
        // onCreate does not load; the result arrives in onRequestPermissionsResult.
        return checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Asked for in onCreate: the list loads once storage is granted.
                if (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    new LoadRecyclerView(mediaList).execute();
                }
                break;
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // Assumes grantResults has at least one entry.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "GET_ACCOUNTS Denied",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    public void showDialog(final String msg, final Context context,
                           final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The context must be an Activity for this cast.
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{permission},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }
}
