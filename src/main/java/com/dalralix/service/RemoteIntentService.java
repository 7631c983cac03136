/*
 * Syncs one playlist in the background. downloadPlaylist() stores the caller's listener in a
 * static field and starts the service with the data source URL. onHandleIntent queues a single
 * UPDATE action in a PlayListHandler and returns once the first task is launched. When that queue
 * empties, a toast and the stored listener run on the main thread. onDestroy broadcasts a local
 * intent carrying the message field. Static helpers fetch a URL as a string, read an integer
 * version from JSON text, and save a URL's body to a private file.
 */
package com.dalralix.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalralix.IFinishTaskListener;
import com.dalralix.ServiceHandler;
import com.elnolia.commons.util.OnFinishListener;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

@Deprecated
public class RemoteIntentService extends IntentService {
    /**
     * Serves both as the intent action that starts the work and as the action of the local
     * broadcast sent from onDestroy.
     */
    public static final String DOWNLOAD_PLAYLIST = "com.elnolia.service.action.DOWNLOAD_PLAYLIST";
    private static final String DATASOURCE = "com.elnolia.service.extra.DATASOURCE";
    private static final String EXTRA_PARAM_SERVICE = "com.elnolia.service.extra.EXTRA_PARAM_SERVICE";

    public static final String EXTRA_RESULT = "com.elnolia.service.extra.EXTRA_RESULT";

    /**
     * Static and shared by every instance; each downloadPlaylist call replaces the previous
     * listener.
     */
    public static IFinishTaskListener listener;
    private String message = "";
    private int mId = 5240010;

    private NotificationCompat.Builder builder;

    public RemoteIntentService() {
        super("RemoteIntentService");

    }

    /**
     * Starts this service to download the given playlist. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void downloadPlaylist(Context context, String dataSource, String paramService, IFinishTaskListener listener) {
        Intent intent = new Intent(context, RemoteIntentService.class);
        intent.setAction(DOWNLOAD_PLAYLIST);
        // dataSource must not be null, because Log.d rejects a null message.
        Log.d("DownloadPlayList", dataSource);
        // Heard once the list is stored.
        RemoteIntentService.listener = listener;
        intent.putExtra(DATASOURCE, dataSource);
        intent.putExtra(EXTRA_PARAM_SERVICE, paramService);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and intents with any other action are ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (DOWNLOAD_PLAYLIST.equals(action)) {
                final String dataSource = intent.getStringExtra(DATASOURCE);
                // onHandleIntent runs on a worker thread, so the finish callback posts its toast
                // and listener call to the main looper.
                final Handler handler = new Handler(Looper.getMainLooper());
                PlayListHandler playListHandler = new PlayListHandler(getApplicationContext(), new OnFinishListener() {
                    public void onFinish() {
                        handler.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             Toast.makeText(getApplicationContext(), "Lista sincronizada correctamente", Toast.LENGTH_SHORT).show();
                                             // The listener is read when the runnable runs, so it
                                             // is whichever one the latest downloadPlaylist call
                                             // stored.
                                             if (listener != null) listener.onFinishTask();
                                         }
                        });
                    }
                });
                // Name and type are null. As an UPDATE, the task builds a DeletePlayListDAO for
                // the URL after a successful download.
                PlayListHandler.PlayListAction playListAction = new PlayListHandler.PlayListAction(dataSource, null, PlayListHandler.EPlayListAction.UPDATE, null);
                playListHandler.add(playListAction);
                playListHandler.startTasksList();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The broadcast reuses DOWNLOAD_PLAYLIST as its action and carries message under
        // EXTRA_RESULT.
        Intent intent = new Intent(DOWNLOAD_PLAYLIST);
        intent.putExtra(EXTRA_RESULT, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onDestroy();
    }

    /**
     * Performs a GET through ServiceHandler and returns its result. A null or zero-length source
     * returns null without any request.
     */
    public static final String download(String source) {
        String stringData = null;
        if (source != null && source != "" && source.length() > 0) {
            ServiceHandler handler = new ServiceHandler();
            stringData = handler.makeServiceCall(source, ServiceHandler.GET);
        }
        return stringData;
    }

    /**
     * Returns the integer under "version", e.g. {"version":3} gives 3. Unparsable text, a missing
     * key or a value that cannot be read as an int all give null after the stack trace is printed.
     */
    public static final Integer readPlayListVersion(String dataSource) {
        Integer ret = null;
        try {
            JSONObject jsonObject = new JSONObject(dataSource);
            ret = jsonObject.getInt("version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Buffers the whole body in memory, then writes it to the private app file named fileName,
     * replacing any earlier content. IOExceptions are only logged.
     */
    public static void downloadFile(Context context, String source, String fileName) {
        try {
            URL url = new URL(source);
            URLConnection ucon = url.openConnection();
            // Both the read and connect timeouts are 10,000 ms, that is 10 seconds.
            ucon.setReadTimeout(1000 * 10);
            ucon.setConnectTimeout(1000 * 10);
            // The 5000-byte initial capacity only sizes the buffer at the start; the body is read
            // one byte at a time and the buffer grows as needed.
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;
            try (BufferedInputStream bis = new BufferedInputStream(ucon.getInputStream())) {
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
            }
            // The file is opened only after the whole body has been read, so a failed download,
            // including a malformed URL, leaves any earlier file untouched.
            try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                fos.write(baf.toByteArray());
                fos.flush();
            }
        } catch (IOException e) {
            Log.d("DownloadManager", "Error:" + e);
        }
    }
}
