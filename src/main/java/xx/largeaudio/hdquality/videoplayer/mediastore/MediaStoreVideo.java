/*
 * Reads the device's external video library through MediaStore and turns each row into a Video
 * holding a title and a file path. A single static call queries a title-sorted cursor, walks it to
 * the end, and closes it in a finally block before it returns the list.
 */
package xx.largeaudio.hdquality.videoplayer.mediastore;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import xx.largeaudio.hdquality.videoplayer.video.Video;

public class MediaStoreVideo {

    /**
     * Queries MediaStore and composes data from the cursor into an array list
     * external storage
     * @param context Instance of the app context
     * @return array list of videos from external storage
     */
    public static ArrayList<Video> loadVideosFromCard(Context context) {
        ArrayList<Video> videos = new ArrayList<>();

        // Column order fixes the cursor indexes: 0 id, 1 title, 2 file path.
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA

        };


        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();
            String sort = MediaStore.Audio.Media.TITLE + " COLLATE LOCALIZED ASC";
            cursor = contentResolver.query(uri, projection, null, null, sort);
            if (cursor != null) {
                // On an empty result isAfterLast is already true here, so the method returns an
                // empty list.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    String title = cursor.getString(1);
                    String path = cursor.getString(2);


                    // Every row becomes a Video; unlike the audio query, no row is filtered out.
                    Video v = new Video(title, path);
                    videos.add(v);

                    cursor.moveToNext();
                }
            }


        } catch (Exception e) {
            // On an exception the videos read so far are kept and returned.
            e.printStackTrace();
        } finally {
            // needs to be closed
            if (cursor != null) {
                cursor.close();
            }
        }

        return videos;
    }

}
