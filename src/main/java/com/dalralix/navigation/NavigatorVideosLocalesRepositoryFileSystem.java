/*
 * Lists the device's videos from the shared media store on a background thread and hands them to a
 * listener as VideoItem objects. findAllVideosLocales starts a LoadAsyncItemsFromFileSystem task
 * with the search text and the listener. The task's doInBackground queries the external video
 * table, filtered by display name when a search text is given. It builds a small thumbnail for
 * each row and turns each row into a VideoItem. onPostExecute then delivers the finished list to
 * the listener on the main thread.
 */
package com.dalralix.navigation;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalralix.model.MediaFileInfo;
import com.dalralix.model.ObjectBasic;
import com.dalralix.model.VideoItem;
import com.elnolia.commons.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NavigatorVideosLocalesRepositoryFileSystem implements NavigationVideosLocalesRepository {

    /**
     * Used only to reach the content resolver while the task runs.
     */
    private final Context context;

    public NavigatorVideosLocalesRepositoryFileSystem(Context context) {
        this.context = context;
    }

    /**
     * Returns at once and starts a new task on every call; results arrive later through
     * onFinishListener.onFinish.
     */
    @Override
    public void findAllVideosLocales(String searchText, NavigationItemRepositoryFinishListener onFinishListener) {
        new NavigatorVideosLocalesRepositoryFileSystem.LoadAsyncItemsFromFileSystem(searchText,
                onFinishListener).execute();
    }

    /**
     * A non-static inner class, so doInBackground can reach the outer context.
     */
    class LoadAsyncItemsFromFileSystem extends AsyncTask<String, String, List<ObjectBasic>> {
        private String searchText;
        private NavigationItemRepositoryFinishListener onFinishListener;

        LoadAsyncItemsFromFileSystem(String searchText,
                                     NavigationItemRepositoryFinishListener onFinishListener) {
            this.searchText = searchText;
            this.onFinishListener = onFinishListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * The varargs are ignored and the filter comes from the searchText field. An exception
         * stops the loop and is printed, but the videos gathered before it are still returned, so
         * the listener may get a partial or empty list rather than an error.
         */
        @Override
        protected List<ObjectBasic> doInBackground(String... urls) {
            List<Map<String,String>> itemList = new ArrayList();
            List<ObjectBasic> list = new ArrayList<>();
            Cursor cur = null;
            try {

                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};

                android.content.ContentResolver cr = context.getContentResolver();
                // A search text keeps the videos whose name holds it.
                String selection = TextUtils.isEmpty(searchText) ? null : MediaStore.Video.Media.DISPLAY_NAME + " LIKE ?";
                // For example, the text "cat" becomes "%cat%", which matches a name such as "my
                // cat.mp4". With no search text, the selection and its arguments stay null and
                // every video row is returned.
                String[] selectionArgs = selection == null ? null : new String[]{"%" + searchText + "%"};
                String sortOrder = null;
                cur = cr.query(uri, projection, selection, selectionArgs, sortOrder);
                int count = 0;
                if (cur != null) {
                    count = cur.getCount();
                    for (int i = 0; i < count; i++){

                        int nameIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                        cur.moveToPosition(i);
                        String fileName = cur.getString(nameIndex);

                        int contentIndex = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                        cur.moveToPosition(i);
                        String path = cur.getString(contentIndex);
                        // Builds a mini thumbnail from the file path, then fits it to 80 by 50
                        // pixels before it is encoded as a string.
                        Bitmap miniThumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                        Bitmap thumb = ThumbnailUtils.extractThumbnail(miniThumb, 80, 50);

                        itemList.add(MediaFileInfo.convertMediaInfoToMap(fileName,path,"video", Utils.bitMapToString(thumb)));

                        // The map for row i sits at index i because exactly one map is added per
                        // row, in order.
                        Map<String,String> currentItem = itemList.get(i);
                        VideoItem videoItem = new VideoItem();
                        videoItem.setName(currentItem.get("file_name"));
                        videoItem.setImageUrl(currentItem.get("file_image_path"));
                        videoItem.setUrl(currentItem.get("file_path"));
                        videoItem.setPlayInNativePlayer(true);
                        videoItem.setPlayerType("series");
                        list.add(videoItem);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Closing in finally releases the cursor even when a row throws.
                if (cur != null) cur.close();
            }

            return list;

        }

        @Override
        protected void onPostExecute(List<ObjectBasic> readItems) {
            // Runs on the main thread after doInBackground, so the listener may update views.
            onFinishListener.onFinish(readItems);
        }
    }
}
