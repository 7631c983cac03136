/*
 * Static helpers used by the media screens. They format millisecond durations as mm:ss, build
 * MediaStore content URIs for items, split slash-separated paths, and open Android share choosers
 * for items or plain text. shareItems turns each item into a URI through contentUriOf.
 */
package com.dalralix.app.multimedia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MultimediaUtils {

    /**
     * Milliseconds are truncated and minutes are not capped at 60. For example, 125000 gives 2 min
     * and 5 s, which is "02:05", and 3725000 gives "62:05".
     */
    public static String getTimeFormat(long miliseconds){
        String stringTime = "";

        long mint = TimeUnit.MILLISECONDS.toMinutes(miliseconds);
        long seg = TimeUnit.MILLISECONDS.toSeconds(miliseconds) -
                TimeUnit.MINUTES.toSeconds(mint);
        stringTime += ((mint < 10) ? "0" : "") + mint + ":" + ( (seg < 10) ? "0" : "") + seg;

        return stringTime;
    }

    /**
     * The MediaStore content URI of an image, video or song.
     */
    public static Uri contentUriOf(BucketImage item) {
        // Any type other than VIDEO_CHILD or MUSIC_CHILD maps to the images collection; the item
        // id is appended as the last path segment.
        Uri collection = item.getMultimediaType() == EMultimediaType.VIDEO_CHILD ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : item.getMultimediaType() == EMultimediaType.MUSIC_CHILD ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return Uri.withAppendedPath(collection, item.getId());
    }

    /**
     * Keeps the trailing slash: "/a/b/c.jpg" gives "/a/b/". A path with no slash comes back
     * unchanged.
     */
    public static String getParentPath(String path){
        int lastSlash = path.lastIndexOf("/");

        if(lastSlash == -1) return path;

        return path.substring(0, lastSlash+1);
    }

    /**
     * "/a/b/c.jpg" gives "c.jpg"; a path ending in "/" gives an empty string.
     */
    public static String getLastName(String path){
        int lastSlash = path.lastIndexOf("/");

        if(lastSlash == -1) return path;

        return path.substring(lastSlash+1, path.length());
    }


    public static void shareItems(Activity activity, List<BucketImage> bucketImages){

        // A null or empty list opens no chooser.
        if(bucketImages == null || bucketImages.isEmpty())
            return;

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // A wildcard type, since one share may mix images, videos and songs.
        shareIntent.setType("*/*");

        ArrayList<Uri> imageUris = new ArrayList<>();
        for (BucketImage image: bucketImages) {
            // Each item id becomes a content URI under MediaStore's collection of its kind.
            imageUris.add(contentUriOf(image));
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        activity.startActivity(Intent.createChooser(shareIntent, "Elige cómo compartir..."));
    }


    /**
     * Sends plain text with a fixed subject; description becomes the chooser's title.
     */
    public static void shareText(Activity activity, String message, String description){

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(sendIntent, description));
    }
}
