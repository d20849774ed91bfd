/*
 * Stand-in for the device's media store: a ContentProvider under MediaStore.AUTHORITY that answers
 * the audio and video queries of the external volume with a row per file of one folder, laid out
 * Artist/Album/Title.ext (files under a Ringtones or Notifications folder are flagged as such). The
 * rows are put in an in-memory SQLite table at each query, so projections, selections and the sort
 * order work as SQL. It also tells Robolectric's MediaPlayer each audio file's duration, so that
 * the files play. Like the real store, it answers only with READ_EXTERNAL_STORAGE granted.
 */
package device;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class MediaStoreStandIn extends ContentProvider {

    private static final List<String> AUDIO = Arrays.asList("mp3", "ogg", "wav", "m4a", "flac", "aac");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "3gp", "webm", "avi");

    private static File folder;
    private SQLiteDatabase database;

    static void setFolder(File mediaFolder) {
        folder = mediaFolder;
    }

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
                + " album TEXT, _data TEXT, _display_name TEXT, duration INTEGER,"
                + " is_notification INTEGER, is_ringtone INTEGER)");
        database.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT,"
                + " _display_name TEXT, duration INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission denial: reading " + uri + " needs READ_EXTERNAL_STORAGE");
        }
        String table;
        if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            table = "audio";
        } else if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            table = "video";
        } else {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        scan();
        Cursor cursor = database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // Read now, while no other query can scan the folder again.
        cursor.getCount();
        return cursor;
    }

    private void scan() {
        database.delete("audio", null, null);
        database.delete("video", null, null);
        if (folder != null) {
            scan(folder, 0);
        }
    }

    private void scan(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, depth + 1);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.TITLE, dot < 0 ? name : name.substring(0, dot));
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            long duration = durationOf(file);
            row.put(MediaStore.Audio.AudioColumns.DURATION, duration);
            if (AUDIO.contains(extension)) {
                File album = file.getParentFile();
                String path = file.getAbsolutePath();
                boolean ringtone = path.contains("/Ringtones/");
                boolean notification = path.contains("/Notifications/");
                row.put(MediaStore.Audio.AudioColumns.ALBUM, depth >= 1 ? album.getName() : null);
                row.put(MediaStore.Audio.AudioColumns.ARTIST,
                        depth >= 2 ? album.getParentFile().getName() : null);
                row.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, ringtone ? 1 : 0);
                row.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, notification ? 1 : 0);
                database.insert("audio", null, row);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                        new ShadowMediaPlayer.MediaInfo((int) duration, 0));
            } else if (VIDEO.contains(extension)) {
                database.insert("video", null, row);
            }
        }
    }

    /**
     * The length that Java's sound API reads from the file's header where it can (WAV, AIFF, AU),
     * else one estimated from its size at 128 kbit/s, the usual rate of an MP3.
     */
    private static long durationOf(File file) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
            if (format.getFrameLength() > 0) {
                return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
            }
        } catch (Exception unreadable) {
            // Not a format that Java's sound API reads.
        }
        return file.length() * 8 / 128;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }
}
