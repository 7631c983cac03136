/*
 * Activity that reads a video URL and MIME type from its launching intent and packs them, with
 * empty subtitle and icon fields, into a JSON object. It writes that JSON through FileManager
 * under the name cast_play. It shows a spinner layout and a menu whose cast item is consumed
 * without further action.
 */
package com.dalralix;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalralix.util.FileManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConnectSdkMediaPlayer extends AppCompatActivity {
    public static final String VIDEO_URL = "video_url";

    public static final String VIDEO_MIME_TYPE = "mime_type";
    public static final String VIDEO_SUBTITLE_URL = "subtitle_url";
    public static final String VIDEO_ICON = "video_icon";
    public static final String CONNECTABLE_DEVICE = "connectable_device";

    String url, mimeType;

    ViewPager mViewPager;

    MenuItem connectItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinner_view);

        // A missing extra leaves the field null, and that null is put into the map below
        // unchanged.
        if (getIntent().getStringExtra(VIDEO_URL) != null)
            url = getIntent().getStringExtra(VIDEO_URL);
        if (getIntent().getStringExtra(VIDEO_MIME_TYPE) != null)
            mimeType = getIntent().getStringExtra(VIDEO_MIME_TYPE);

        Map<String, String> mapVideo = new HashMap<>();
        mapVideo.put(VIDEO_URL, url);
        mapVideo.put(VIDEO_MIME_TYPE, mimeType);
        mapVideo.put(VIDEO_SUBTITLE_URL, "");
        mapVideo.put(VIDEO_ICON, "");
        JSONObject jsonVideo = new JSONObject(mapVideo);
        FileManager.createFile(this, "cast_play", jsonVideo.toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.connect_sdk_media_player, menu);
        // Relies on the inflated menu having at least one item; getItem(0) throws if the menu is
        // empty.
        connectItem = menu.getItem(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning true marks the cast click as handled, so it never reaches the superclass.
        if (id == R.id.action_cast) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
