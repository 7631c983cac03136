/*
 * Stands in for the device's media content provider in Robolectric tests, using an in-memory
 * SQLite database with one table each for images, video and audio. Queries, inserts, updates and
 * deletes pick the table from the URI's second path segment and can narrow to a numeric row id.
 * Tests fill it in one of two ways: add writes small files to external storage and lists them;
 * scan walks a folder, sorts its files by the MIME type of their extension, reads each video's and
 * song's duration with ExoPlayer's extractors, and registers that duration with Robolectric's
 * MediaPlayer shadow. install must run first, because it is what calls onCreate.
 */
package com.dalralix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.DummyTrackOutput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Host: the device's media store (authority "media") with images, videos and songs, the files of
 * a folder the start command names (scan) or ones a test writes on the external storage (add).
 */
public class DeviceMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    public static DeviceMediaStore install() {
        return Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so the rows vanish with the provider and each
        // install starts empty.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                    + " date_modified INTEGER, title TEXT, duration INTEGER, artist TEXT, album TEXT, is_music INTEGER,"
                    + " _display_name TEXT, _size INTEGER)");
        }
        return true;
    }

    /** Writes the file folder/name on the external storage and lists it; returns its id. */
    public long add(String table, String folder, String name, String title, String album, long duration, long modified) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // The mkdirs result is not checked; a folder that cannot be made surfaces as the
        // FileOutputStream's IOException.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file's content is its own name, so it exists and is non-empty; for the name
            // "a.mp3", _size becomes 5.
            out.write(name.getBytes());
        }
        return add(table, file, title, album, duration, modified);
    }

    /** Lists a file that exists, under the name of its folder; returns its id. */
    public long add(String table, File file, String title, String album, long duration, long modified) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        // The bucket shown for a file is its folder's name; a file in a folder named Music is
        // listed under "Music".
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("date_modified", modified);
        values.put("title", title);
        values.put("album", album);
        values.put("artist", album);
        values.put("duration", duration);
        values.put("is_music", 1);
        values.put("_display_name", file.getName());
        // The size is read from disk at insert time, so only a file that already exists gets a
        // non-zero size.
        values.put("_size", file.length());
        // Returns SQLite's new row id, or -1 if the insert fails.
        return db.insert(table, null, values);
    }

    /**
     * Lists the images, videos and songs in the sub-folders of root, as the device's media scanner
     * does: by the type of each file's extension, titled by its name, the songs' album being their
     * folder, with the duration their container states. The device's player can play each video
     * and song for that long.
     */
    public void scan(File root) throws IOException {
        // Only the direct sub-folders of root are walked, and only the files directly inside each
        // one; files in root itself or in deeper levels are not listed. A root that is missing or
        // is not a folder makes listFiles return null, which is reported as an IOException.
        File[] folders = root.listFiles(File::isDirectory);
        if (folders == null) throw new IOException("no such folder: " + root);
        for (File folder : folders) {
            for (File file : folder.listFiles(File::isFile)) {
                String name = file.getName();
                // The extension is the text after the last dot, lower-cased. A name without a dot
                // yields the whole name as its extension; when that maps to no type, the file is
                // skipped below.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
                // The MIME type's prefix picks the table: "image/png" gives images, "video/mp4"
                // gives video and "audio/mpeg" gives audio. Any other type, or no type, gives
                // null.
                String table = type == null ? null : type.startsWith("image/") ? "images" : type.startsWith("video/") ? "video" : type.startsWith("audio/") ? "audio" : null;
                if (table == null) continue;
                long duration = table.equals("images") ? 0 : durationMs(file);
                // Only the last extension is dropped: "live.set.mp3" gets the title "live.set".
                String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                // Only songs get their folder as album. date_modified is stored in seconds, so a
                // lastModified of 5,000 ms becomes 5.
                add(table, file, title, table.equals("audio") ? folder.getName() : null, duration, file.lastModified() / 1000);
                if (duration > 0) {
                    // Files whose duration could not be read are left out of this step. The
                    // duration is narrowed to int milliseconds and registered with no preparation
                    // delay, so a MediaPlayer opened on this path reports that length.
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
                }
            }
        }
    }

    /** The duration in ms that the file's container states (read by ExoPlayer's extractors), or 0. */
    static long durationMs(File file) throws IOException {
        // A one-element array lets the anonymous output below hand the seek map out. It is shared
        // by every extractor the loop tries.
        SeekMap[] seekMap = new SeekMap[1];
        // Track samples go to DummyTrackOutput and are discarded; only the seek map, which carries
        // the duration, is kept.
        ExtractorOutput output = new ExtractorOutput() {
            @Override
            public TrackOutput track(int id, int type) {
                return new DummyTrackOutput();
            }

            @Override
            public void endTracks() {
            }

            @Override
            public void seekMap(SeekMap map) {
                seekMap[0] = map;
            }
        };
        // Tries each default extractor in turn, each on a freshly opened source. The first one
        // whose sniff accepts the file decides the result, even when that result is 0. The loop
        // moves on only when sniffing fails or an IOException is thrown.
        for (Extractor extractor : new DefaultExtractorsFactory().createExtractors()) {
            FileDataSource source = new FileDataSource();
            try {
                long length = source.open(new DataSpec(Uri.fromFile(file)));
                ExtractorInput input = new DefaultExtractorInput(source, 0, length);
                if (!extractor.sniff(input)) continue;
                // Sniffing only peeks, so rewinding the peek position lets the extractor read from
                // the start.
                input.resetPeekPosition();
                extractor.init(output);
                PositionHolder seek = new PositionHolder();
                int result = Extractor.RESULT_CONTINUE;
                // Stops as soon as the extractor publishes a seek map or the input ends; the rest
                // of the file is not parsed.
                while (seekMap[0] == null && result != Extractor.RESULT_END_OF_INPUT) {
                    result = extractor.read(input, seek);
                    // The extractor asked to go on from another byte offset, so the source is
                    // reopened there and a new input starts at that position, keeping the total
                    // length.
                    if (result == Extractor.RESULT_SEEK) {
                        source.close();
                        source.open(new DataSpec(Uri.fromFile(file), seek.position, C.LENGTH_UNSET));
                        input = new DefaultExtractorInput(source, seek.position, length);
                    }
                }
                long durationUs = seekMap[0] == null ? C.TIME_UNSET : seekMap[0].getDurationUs();
                // An unknown duration gives 0; otherwise microseconds become milliseconds, so
                // 185,000,000 µs gives 185,000 ms.
                return durationUs == C.TIME_UNSET ? 0 : durationUs / 1000;
            } catch (IOException unreadable) {
                // too short to tell, or a container this extractor cannot parse
            } finally {
                // Runs on the return and continue paths too, so each extractor's source is closed
                // before the next one opens.
                source.close();
            }
        }
        return 0;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static String where(Uri uri, String selection) {
        String byId = uri.getPathSegments().size() > 3 ? "_id = " + Long.parseLong(uri.getPathSegments().get(3)) : null;
        if (byId == null) return selection;
        // The caller's selection is bracketed so that an OR inside it cannot escape the id filter.
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the given URI, so an insert into .../audio/media returns
        // .../audio/media/<id>. A failed insert appends -1.
        return Uri.withAppendedPath(uri, "" + db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }
}
