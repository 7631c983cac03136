/*
 * Downloads a playlist URL to an app-private file, picks its format from the first line and stores
 * it as a list row, category rows and item rows through insert DAOs. persistLista is the only
 * public entry; it hands the saved file to ExtM3uParser for "#EXTM3U" data or to JSonM3uParser for
 * data starting with "{". The M3U path makes one flat category per group, while the JSON path
 * walks nested categories recursively. Both paths record a last-update time in shared preferences,
 * tell the application the list was refreshed and send per-category progress text to the receiver.
 */
package com.dalralix.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dalralix.AnalyticsApplication;
import com.dalralix.R;
import com.dalralix.app.lists.VerListActivity;
import com.dalralix.database.DAO.VideoCategoryInsertDAO;
import com.dalralix.database.DAO.VideoItemInsertDAO;
import com.dalralix.database.DAO.VideoPlayListInsertDAO;
import com.dalralix.model.VideoCategory;
import com.dalralix.model.VideoItem;
import com.dalralix.model.VideoPlayList;
import com.dalralix.service.PlayListHandler;
import com.google.android.gms.common.util.Strings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

public class PersisterListHandler {

    /**
     * Used to open private files, read resources and reach shared preferences.
     */
    private Context context;
    /**
     * Supplies URL decryption and records which lists were refreshed.
     */
    private AnalyticsApplication application;

    public PersisterListHandler(Context context, AnalyticsApplication analyticsApplication) {
        this.context = context;
        this.application = analyticsApplication;
    }

    /**
     * Blocking: downloads, parses and stores in the calling thread. The body is saved to a private
     * file named with the current time in milliseconds. Only its first line is read here to pick
     * the format, and the chosen handler reopens the file to parse it. listName may be null to
     * keep the list's own or derived name; listDownloadStatus may be null.
     */
    public void persistLista(String url, String listName, String userAgent, PlayListHandler.ProgressReceiver progressReceiver, PlayListHandler.ListDownloadStatus listDownloadStatus)
            throws IOException, ParserListaException {
        progressReceiver.receiveProgress("Obteniendo lista...");
        String fileListName = "" + System.currentTimeMillis();
        downloadFile(context, url, fileListName);

        FileInputStream is = context.openFileInput(fileListName);

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        // Sólo se verificará que esté en el formato que maneja ésta clase
        if (!reader.ready()) {
            // Reached when the saved file has nothing to read, such as an empty response body.
            throw new ParserListaException(new Exception("Hubo un problema al intentar recuperar los datos desde la URL"));
        }

        String headerFirstLine = reader.readLine();
        // Both streams are closed here; the handlers below open the file again from the start.
        is.close();
        reader.close();
        if (headerFirstLine == null || headerFirstLine.trim().isEmpty()) {
            throw new ParserListaException(new Exception("La url no tiene un formato soportado..."));
        }

        // The first line is not trimmed, so leading whitespace before "#EXTM3U" or "{" falls
        // through to the unsupported branch.
        if (headerFirstLine.startsWith("#EXTM3U")) {
            //Lista de tipo EXT_IPTV, procedo a conectarme y a guardar la lista
            if (listDownloadStatus != null) listDownloadStatus.onDownloadListOk();
            handleDownloadExtM3u(url, fileListName, listName, progressReceiver);

        } else if (headerFirstLine.startsWith("{")) {

            if (listDownloadStatus != null) listDownloadStatus.onDownloadListOk();

            NodoLista nodeList = handleDownloadM3U(url, fileListName);
            // The list, its categories and its items are keyed by the URL it was downloaded from,
            // which a refresh deletes by.
            nodeList.url = url;
            // A caller-supplied name replaces the name inside the JSON; null keeps it.
            if (listName != null) nodeList.name = listName;
            persistPlayList(nodeList, progressReceiver);
        } else {
            throw new ParserListaException(new Exception("La url no tiene un formato soportado..."));
        }
    }

    /**
     * Stores the list row first, records its refresh time, then walks each top-level category
     * depth-first. The version must be empty, null or an integer string; other text makes
     * Integer.valueOf throw NumberFormatException.
     */
    private void persistPlayList(NodoLista nodeList, PlayListHandler.ProgressReceiver progressReceiver) {

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_cloud_download_white_24)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(context.getString(R.string.downloading_playlist));
        // The builder starts indeterminate and switches to determinate progress inside the loop.
        builder.setProgress(0, 0, true);

        // Creating list
        VideoPlayList videoList = new VideoPlayList(nodeList.name, this.application.decryptIFNeccesary(nodeList.url)
                , nodeList.author, true,
                nodeList.groups == null ? 0 : nodeList.groups.length
                , nodeList.version == null || nodeList.version.isEmpty() ? 0 : Integer.valueOf(nodeList.version)
                , "JSON");
        // A list without "image" keeps the empty image of the constructor.
        if (nodeList.image != null) videoList.setImage(nodeList.image);
        // The DAO is constructed only for its effect; the object is not kept.
        new VideoPlayListInsertDAO(videoList);
        writeLastUpdate(context, videoList.getUrl());
        this.application.markListAsRefreshed(videoList.getUrl());
        // Each category adds percent + 1 so the last step lands exactly on the maximum. Example
        // with 3 groups: percent = 100 / 3 = 33, maximum 3 * 34 = 102, progress 34, 68, 102. With
        // no groups the list row is still stored and the loop is skipped.
        int mProgressMax = nodeList.groups == null || nodeList.groups.length == 0 ? 1 : nodeList.groups.length;
        int percent = 100 / mProgressMax;
        int mProgressMaxReal = mProgressMax * (percent + 1);
        int mProgress = 0;
        if (nodeList.groups != null) {
            int count = 1;
            for (NodoLista.NodoCategoria node : nodeList.groups
            ) {
                progressReceiver.receiveProgress("Guardando categoría " + count + " de " + nodeList.groups.length);
                mProgress += percent + 1;
                builder.setProgress(mProgressMaxReal, mProgress, false);
                // Fill category to the database
                recursivePersistCategory(this.application, nodeList, nodeList.url, null, node);
                count++;
            }
        }

    }

    /**
     * Inserts node as a category, then its subcategories recursively, then its stations in one
     * batch, so a parent row always exists before its children. listUrl is the owner key: the list
     * URL at the top level, the parent's key below it. size counts direct subgroups plus station
     * slots, null stations included.
     */
    private void recursivePersistCategory(AnalyticsApplication application, NodoLista nodeList, String listUrl, String parentCat, NodoLista
            .NodoCategoria node
    ) {

        int groupSize = node.groups == null ? 0 : node.groups.length;
        int stationsSize = node.stations == null ? 0 : node.stations.length;
        int size = groupSize + stationsSize;

        // parental is true only for the text "true" in any letter case; image fills both image
        // arguments.
        VideoCategory item = new VideoCategory(node.name, (node.parental != null && node.parental.equalsIgnoreCase("true")), size, listUrl, node.image, node.image);
        if (parentCat != null) item.setParentCatId(parentCat);
        VideoCategory insertedItem = new VideoCategoryInsertDAO(item).getResult();

        if (node.groups != null) {
            for (NodoLista.NodoCategoria nodeNested : node.groups) {
                // Children receive this category's key as parent and as list name, so every key
                // below a list starts with the list URL.
                recursivePersistCategory(application, nodeList, item.calculateParentCatKey(), item.calculateParentCatKey(), nodeNested);
            }
        }

        // Stations point at the inserted row's database id, not the key nested categories use, and
        // carry the top list's url at any nesting depth.
        if (node.stations != null && node.stations.length > 0) {
            List<VideoItem> dbElements = new ArrayList<>();
            for (NodoLista.NodoHoja station : node.stations) {
                if (station == null)
                    continue;
                // Each flag string is true only when it equals "true" ignoring case; null, empty
                // or other text leaves false.
                boolean isHost = false;
                if (station.isHost != null && !station.isHost.isEmpty())
                    isHost = Boolean.valueOf(station.isHost);

                boolean isEmbed = false;
                if (station.embed != null && !station.embed.isEmpty())
                    isEmbed = Boolean.valueOf(station.embed);
                boolean playInNatPlayer = false;
                if (station.playInNatPlayer != null && !station.playInNatPlayer.isEmpty())
                    playInNatPlayer = Boolean.valueOf(station.playInNatPlayer);
                boolean noVisible = false;
                if (station.noVisible != null && !station.noVisible.isEmpty())
                    noVisible = Boolean.valueOf(station.noVisible);

                String playerType = station.playerType;
                String webViewType = station.webviewType;
                // Only the station url goes through decryptIFNeccesary; image fills both image
                // slots, and the list's urlType applies to every station.
                VideoItem stationItem = new VideoItem(station.name, application.decryptIFNeccesary(station.url), isHost, station.referer, "" + insertedItem.getId()
                        , station.image, nodeList.url
                        , station.image, false, isEmbed, playInNatPlayer, playerType, webViewType, noVisible, nodeList.urlType
                );
                stationItem.setReferer(station.referer);
                // The user agent has no constructor argument and is set only here.
                stationItem.setUserAgent(station.userAgent);
                dbElements.add(stationItem);
            }
            // One batch per category; a category whose stations are all null sends an empty list.
            new VideoItemInsertDAO(dbElements);
        }
    }

    /**
     * Stores an "#EXTM3U" list, naming it from the URL's host, path and type and output query
     * values when listName is null.
     */
    private void handleDownloadExtM3u(String url, String fileListName, String listName, PlayListHandler.ProgressReceiver progressReceiver)
            throws IOException {

        int hostStart = url.indexOf("//") + 2;
        String provName = url.substring(hostStart, url.lastIndexOf("/") >= hostStart ? url.lastIndexOf("/") : url.length());
        provName = provName.replace(":", "_");
        Map<String, String> params = new HashMap<String, String>();
        // Query parsing is loose: the URL splits on "&" and each piece on "=", so the first key
        // includes the URL before "?", a piece without "=" is dropped, a value containing "="
        // keeps only its first segment and a repeated key keeps its last value.
        String[] urlParts = url.split("&");

        for (String part : urlParts) {
            String[] kv = part.split("=");
            if (kv.length >= 2) {
                params.put(kv[0], kv[1]);
            }
        }

        String typeParam = params.get("type");
        String outputParam = params.get("output");
        String typeName = typeParam == null ? "" : typeParam;
        String outputName = outputParam == null ? "" : outputParam;

        // Example continued: "host_8080/live_m3u_ts" becomes "host_8080live_m3u_ts"; with type and
        // output both missing a host alone gives "host__".
        String auxListName = provName + "_" + typeName + "_" + outputName;
        auxListName = auxListName.replaceAll("/", "");
        FileInputStream in = context.openFileInput(fileListName);
        ExtM3uParser parser = new ExtM3uParser(in);
        // The parser reads the whole file before the stream is closed.
        savePlaylistM3UExtend(parser.parse(), listName != null ? listName : auxListName, url, progressReceiver);
        in.close();
    }

    /**
     * Returns null without opening the file when url is null or empty; otherwise parses the saved
     * file.
     */
    private NodoLista handleDownloadM3U(String url, String fileListName) throws IOException, ParserListaException {
        NodoLista nodeList = null;
        if (url == null || url == "" || url.length() <= 0)
            return nodeList;
        FileInputStream in = context.openFileInput(fileListName);
        JSonM3uParser parser = new JSonM3uParser(in);
        nodeList = parser.parse();
        in.close();

        return nodeList;
    }

    /**
     * Holds the whole body in memory, then writes it to a private app file named dirToSave,
     * replacing any file of that name. Connecting and reading each time out after 10 seconds with
     * an IOException; for an HTTP URL an error status also makes getInputStream throw.
     */
    private void downloadFile(Context context, String url, String dirToSave) throws IOException {
        URL u = new URL(url);
        URLConnection uc = u.openConnection();
        uc.setReadTimeout(10000);
        uc.setConnectTimeout(10000);

        InputStream raw = uc.getInputStream();
        InputStream in = new BufferedInputStream(raw);
        int current = 0;
        ByteArrayBuffer baf = new ByteArrayBuffer(5000);
        // Bytes are read one at a time from the buffered stream; ByteArrayBuffer grows past its
        // initial 5000 bytes as needed.
        while ((current = in.read()) != -1) {
            baf.append((byte) current);
        }

        FileOutputStream fos = context.openFileOutput(dirToSave, Context.MODE_PRIVATE);
        fos.write(baf.toByteArray());
        fos.flush();
        fos.close();
    }

    /**
     * Creates one list row of type "IPTV" whose category count is the number of groups, then one
     * category and one batch of items per group, in the map's order. The list row gets the
     * decrypted URL, while categories, items and the last-update key use playlistUrl as given.
     */
    private void savePlaylistM3UExtend(Map<String, List<NodoM3U>> list, String playlistName, String playlistUrl, PlayListHandler.ProgressReceiver progressReceiver) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this.context)
                        .setSmallIcon(R.drawable.ic_cloud_download_white_24)
                        .setContentTitle(this.context.getResources().getString(R.string.app_name))
                        .setContentText(this.context.getString(R.string.downloading_playlist));
        Log.d("savePlaylist", playlistName + " |" + playlistUrl);
        builder.setProgress(0, 0, true); // indeterminate
        // Same stepping as persistPlayList: 4 groups give percent 25, maximum 104 and steps 26,
        // 52, 78, 104. An empty map stores the list with no categories.
        int mProgressMax = list.size();
        int mProgress = 0;

        String decryptedUrl = this.application.decryptIFNeccesary(playlistUrl);
        VideoPlayList item = new VideoPlayList(playlistName, decryptedUrl, "", true, mProgressMax, 0, "IPTV");
        new VideoPlayListInsertDAO(item);
        writeLastUpdate(context, playlistUrl);
        this.application.markListAsRefreshed(decryptedUrl);

        int percent = 100 / Math.max(mProgressMax, 1);
        int mProgressMaxReal = mProgressMax * (percent + 1);
        int count = 1;

        for (Map.Entry<String, List<NodoM3U>> entry : list.entrySet()) {
            progressReceiver.receiveProgress("Guardando categoría " + count + " de " + mProgressMax);
            mProgress += percent + 1;
            builder.setProgress(mProgressMaxReal, mProgress, false);

            // The category image comes only from the first entry's cat-logo, which may be null;
            // later entries' values are ignored.
            String parentCatImage = entry.getValue().isEmpty() ? "" : entry.getValue().get(0).getUrlImageCat();
            VideoCategory videoCategory = new VideoCategory(entry.getKey(), false, entry.getValue().size(), playlistUrl, parentCatImage, parentCatImage);
            videoCategory = new VideoCategoryInsertDAO(videoCategory).getResult();
            List<VideoItem> videoItems = new ArrayList<>();
            for (NodoM3U nodo : entry.getValue()) {
                String videoItemName = nodo.getName(); //Name
                String videoItemLink = nodo.getUrl();  //Link
                boolean videoHost = false;
                String videoParentCatId = videoCategory.getId() + ""; //Parent Cat Id
                String videoItemImage = nodo.getUrlImagen(); //Imagen
                // A null or blank urlType falls back to VideoItem.URL_TYPE_URL.
                String urlType = Strings.isEmptyOrWhitespace(nodo.getUrlType()) ? VideoItem.URL_TYPE_URL : nodo.getUrlType();
                // Items get an empty referer and second image, no player or webview type, and
                // false flags; a last entry without a link keeps a null url.
                VideoItem videoItem = new VideoItem(videoItemName, videoItemLink, videoHost, "", videoParentCatId, videoItemImage, playlistUrl, "", false, false, false, null, null, false, urlType);
                videoItems.add(videoItem);
            }
            new VideoItemInsertDAO(videoItems);
            count++;
        }
    }

    /**
     * Stores the current time in milliseconds, as a string under the URL key, in the preferences
     * file named by VerListActivity.LAST_LIST_UPDATED. commit writes synchronously, and a later
     * refresh overwrites the value.
     */
    private void writeLastUpdate(Context context, String url) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(VerListActivity.LAST_LIST_UPDATED, Context.MODE_PRIVATE);
        sharedpreferences.edit().putString(url, System.currentTimeMillis() + "").commit();
    }

}
