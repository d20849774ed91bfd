/*
 * Reads the device's external audio library through MediaStore and turns each row into a Song,
 * leaving out notification and ringtone sounds. A single static call opens a ContentResolver
 * cursor sorted by title, walks it row by row, filters on two flag columns, and always closes the
 * cursor before it returns the list.
 */
package xx.largeaudio.hdquality.videoplayer.mediastore;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import xx.largeaudio.hdquality.videoplayer.song.Song;

public class MediaStoreAudio {

    /**
     * Queries MediaStore and composes data from the cursor into an array list
     * It is external storage
     *
     * @param context Instance of the app context
     * @return array list of songs, without notification and ringtone sounds
     */
    public static ArrayList<Song> loadSongsFromCard(Context context) {
        ArrayList<Song> songs = new ArrayList<>();

        // The cursor reads columns by position, so the order here fixes the indexes below: 0 id, 1
        // title, 2 artist, 3 path, 5 album, 6 notification flag, 7 ringtone flag.
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.IS_NOTIFICATION,
                MediaStore.Audio.Media.IS_RINGTONE};


        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();
            // Sorts by title in the locale's collation, so the list comes back alphabetized and
            // needs no sort afterwards.
            String sort = MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC";
            cursor = contentResolver.query(uri, projection, null, null, sort);
            if (cursor != null) {
                // On an empty result isAfterLast is already true after this call, so the loop
                // never runs and an empty list is returned.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    String title = cursor.getString(1);
                    String artist = cursor.getString(2);
                    String path = cursor.getString(3);
                    String album = cursor.getString(5);
                    String isNotification = cursor.getString(6);
                    String isRingtone = cursor.getString(7);

                    // Keeps a row only when both flags are "0". A track flagged "1" in either
                    // column is skipped.
                    if (isNotification.equals("0") && isRingtone.equals("0")) {

                        Song s = new Song(id, title, path, artist,album, "", isNotification, isRingtone);
                        songs.add(s);
                    }
                    cursor.moveToNext();
                }
            }


        } catch (Exception e) {
            // Any exception ends the scan, and whatever songs were added before it are still
            // returned.
            e.printStackTrace();

        } finally {
            // Closing here runs on success and on failure, so the cursor is released even when
            // reading throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return songs;
    }

}
