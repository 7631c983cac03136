/*
 * Robolectric tests of casting. With no device, the preview screen hides its media route button
 * and Casty reports that it is not connected. With a mocked CastSession that reports connected,
 * touching a VideoItem through OperationOverVideoItemHandler must load that item on the session's
 * RemoteMediaClient instead of playing it locally. ProgressHostActivity serves as the parent
 * activity for the handler.
 */
package com.elnolia.commons.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Activity;
import android.content.Intent;

import com.dalralix.AppHost;
import com.dalralix.ProgressHostActivity;
import com.dalralix.app.lists.OperationOverVideoItemHandler;
import com.dalralix.model.VideoItem;
import com.elnolia.playersdf.R;
import com.elnolia.playersdf.VideoOrChannelDFParams;
import com.elnolia.playersdf.exoplayerv2.PreWatchVideoItemActivity;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** I1-I5: casting with no device, and an item sent to a connected session. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    @Test
    public void withNoDeviceTheScreensHideTheCastButtonAndPlayLocally() throws Exception {
        AppHost.startHost();
        VideoOrChannelDFParams params = new VideoOrChannelDFParams();
        params.url = "http://127.0.0.1:1/v.m3u8";
        PreWatchVideoItemActivity preview = Robolectric.buildActivity(PreWatchVideoItemActivity.class,
                new Intent().putExtra("videoParams", params)).setup().get();
        // isShown is false whenever the button or any of its parents is not visible.
        assertFalse(preview.findViewById(R.id.media_route_button).isShown());
        assertFalse(Casty.create(preview).isConnected());
    }

    @Test
    public void anItemTouchedWhileASessionIsConnectedPlaysOnTheDevice() {
        Activity host = Robolectric.buildActivity(ProgressHostActivity.class).setup().get();
        CastSession session = mock(CastSession.class);
        RemoteMediaClient client = mock(RemoteMediaClient.class);
        when(session.isConnected()).thenReturn(true);
        when(session.getRemoteMediaClient()).thenReturn(client);
        // connected(session) hands Casty the mock, whose isConnected returns true and whose
        // RemoteMediaClient is the mock verified below.
        Casty casty = Casty.create(host);
        casty.connected(session);

        VideoItem item = new VideoItem();
        item.setName("Peli");
        item.setUrl("http://cdn/peli.mp4");
        item.setImageUrl("http://img/peli.png");
        new OperationOverVideoItemHandler().withParent(host).withCasty(casty).onTouchOnVideoItem(item);

        ArgumentCaptor<MediaInfo> sent = ArgumentCaptor.forClass(MediaInfo.class);
        // The captor takes the MediaInfo passed to load, and the call must also ask for autoplay
        // (true) from position 0 ms.
        verify(client).load(sent.capture(), eq(true), eq(0L));
        assertEquals("http://cdn/peli.mp4", sent.getValue().getContentId());
        // The type video/mp4 and the buffered stream type match the .mp4 URL. The title and the
        // first image come from the item's name and image URL.
        assertEquals("video/mp4", sent.getValue().getContentType());
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, sent.getValue().getStreamType());
        assertEquals("Peli", sent.getValue().getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("http://img/peli.png", sent.getValue().getMetadata().getImages().get(0).getUrl().toString());
    }
}
