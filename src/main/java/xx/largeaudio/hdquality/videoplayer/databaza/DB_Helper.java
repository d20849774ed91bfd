/*
 * Opens a version 1 SQLite database file and, when it is first created, builds one playlists
 * table. The table holds song id, name, artist, path and album as text beside an auto-numbered
 * key.
 */
package xx.largeaudio.hdquality.videoplayer.databaza;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB_Helper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mediafiles.db";
    private static final int DB_VERSION = 1;


    // Constructor

    public DB_Helper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    /**
     * Runs only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        String CREATE_TABLE_PLAYLISTS = "CREATE TABLE playlists(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "songId TEXT, " +
                "songname TEXT, " +
                "artist TEXT, " +
                "path TEXT, " +
                "album TEXT);";

        sqLiteDatabase.execSQL(CREATE_TABLE_PLAYLISTS);

    }

    /**
     * Any version change wipes every stored row, because the table is dropped and then rebuilt
     * empty through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Drop the table if it exists

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS playlists");

        // Create a new empty table
        onCreate(sqLiteDatabase);

    }
}
