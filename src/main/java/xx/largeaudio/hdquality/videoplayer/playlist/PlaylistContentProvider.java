/*
 * Exposes the favourite playlist table to other components as a content provider backed by
 * DB_Helper. A static UriMatcher sorts incoming URIs into the whole table or one numeric id. Query
 * and insert accept only the whole-table URI, and delete accepts only the id URI. Insert and
 * delete call notifyChange on the request URI. Query registers its cursor for notifications on
 * that URI, so observers watching it can reload after a change. Update and getType do nothing.
 */
package xx.largeaudio.hdquality.videoplayer.playlist;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import xx.largeaudio.hdquality.videoplayer.databaza.DB_Helper;

public class PlaylistContentProvider extends ContentProvider {


    /**
     * Match codes returned by uriMatcher: SONGS for the table path, SONGS_WITH_ID for the table
     * path plus a numeric segment.
     */
    private static final int SONGS = 100;
    private static final int SONGS_WITH_ID= 101;

    private DB_Helper playlistsDbHelper;

    private final static UriMatcher uriMatcher = buildUriMatcher();


    private static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PlaylistDatabase.AUTHORITY, PlaylistDatabase.PATH_FAVOURITE_PLAYLIST, SONGS);
        // The "#" wildcard matches only digits, so favoritePlaylist/42 matches while
        // favoritePlaylist/abc gets NO_MATCH.
        uriMatcher.addURI(PlaylistDatabase.AUTHORITY, PlaylistDatabase.PATH_FAVOURITE_PLAYLIST + "/#", SONGS_WITH_ID);
        return uriMatcher;

    }
    @Override
    public boolean onCreate() {
        final Context context = getContext();
        // The helper is created here, and query, insert and delete read the database through it.
        playlistsDbHelper = new DB_Helper(context);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        final SQLiteDatabase database = playlistsDbHelper.getReadableDatabase();

        int match = uriMatcher.match(uri);

        Cursor returnedCursor;

        switch (match) {
            case SONGS:
                // Only the whole-table URI is served. An id URI reaches the default branch and
                // throws.
                returnedCursor = database.query(PlaylistDatabase.PlaylistEntry.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Ties the cursor to the request URI, so observers of that URI learn of later notifyChange
        // calls on it.
        returnedCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return returnedCursor;
    }


    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {

        final SQLiteDatabase database = playlistsDbHelper.getWritableDatabase();
        long id;
        int match = uriMatcher.match(uri);
        Uri returnedUri;

        switch (match){
            case SONGS:
                // SQLiteDatabase.insert returns -1 on failure, and that fails the check below and
                // throws.
                id = database.insert(PlaylistDatabase.PlaylistEntry.TABLE_NAME,null,contentValues);
                if (id > 0){
                    // Builds the new row's URI from CONTENT_URI and the row id, for example
                    // CONTENT_URI plus "/5" for id 5.
                    returnedUri = ContentUris.withAppendedId(PlaylistDatabase.PlaylistEntry.CONTENT_URI,id);
                    Log.e("SUCCESSFULLY INSERTED ", "INTO DB");
                }else {
                    throw new SQLiteException("Failer to insert row into " + uri);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Tells observers of the table URI that a row was added.
        getContext().getContentResolver().notifyChange(uri, null);

        return returnedUri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        final SQLiteDatabase database = playlistsDbHelper.getWritableDatabase();
        String id ;
        int songsDeleted;

        int match = uriMatcher.match(uri);
        switch (match){
            case SONGS_WITH_ID:
                // For favoritePlaylist/42 the path segments are "favoritePlaylist" and "42", so
                // index 1 is "42". It is matched against the songId column, not the row's _ID.
                id = uri.getPathSegments().get(1);
                // The selection and selectionArgs passed in are ignored, and rows are chosen only
                // by the id taken from the URI.
                songsDeleted = database.delete(PlaylistDatabase.PlaylistEntry.TABLE_NAME,"songId=?",new String[]{id});
                break;
                default:
                    throw new UnsupportedOperationException();

        }

        // Observers are notified only when at least one row was removed.
        if (songsDeleted != 0){
            Log.e("SUCCESSFULLY DELETED","FROM DB");
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return songsDeleted;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Reports zero rows changed and leaves the database untouched.
        return 0;
    }

}
