/*
 * Holds the constants the playlist provider and its callers share: the authority, the favourite
 * playlist path, its content URI, the table name and the column names. The provider's UriMatcher
 * is built from AUTHORITY and PATH_FAVOURITE_PLAYLIST, so those two values must agree with
 * CONTENT_URI.
 */
package xx.largeaudio.hdquality.videoplayer.playlist;

import android.net.Uri;
import android.provider.BaseColumns;

public class PlaylistDatabase {


    public static final String AUTHORITY = "xx.largeaudio.hdquality.videoplayer";
    public static final String PATH_FAVOURITE_PLAYLIST = "favoritePlaylist";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public  static final class PlaylistEntry implements BaseColumns{

        /**
         * Appends the favourite playlist path to the base URI. The provider builds insert results
         * from this URI and matches requests against it.
         */
        public static final Uri CONTENT_URI  = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FAVOURITE_PLAYLIST).build();


        public static final String TABLE_NAME = "playlists";


        /**
         * Delete in the provider selects rows by this column, using the id from the request URI.
         */
        public static final String COLUMN_SONG_ID = "songId";
        public static final String COLUMN_SONG_NAME  = "songname";
        public static final String COLUMN_SONG_ALBUM = "album";
        public static final String COLUMN_SONG_ARTIST = "artist";
        public static final String COLUMN_SONG_PATH = "path";

    }
}
