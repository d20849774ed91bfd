/*
 * Checks favourites end to end under Robolectric: the player's heart button marks the current
 * song, the Playlists tab counts the marked songs and opens them, and the favourites content
 * provider stores, deletes and refuses requests. Each test starts from the harness's media folder,
 * where the Songs tab lists Able, Baker and Charlie at rows 0 to 2. openPlayer goes to tab 2, taps
 * a row and starts the player screen that the tap asked for. heart reads the button's state from
 * the drawable resource that the button's image was created from.
 */
package xx.largeaudio.hdquality.videoplayer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;
import xx.largeaudio.hdquality.videoplayer.activity.MainActivity;
import xx.largeaudio.hdquality.videoplayer.activity.PlaySongActivity;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.PlaylistDetailFragment;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.PlaylistsFragment;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.SongsFragment;
import xx.largeaudio.hdquality.videoplayer.playlist.PlaylistContentProvider;
import xx.largeaudio.hdquality.videoplayer.playlist.PlaylistDatabase;

import static device.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

public class FavouritesTest extends PlayerHarness {

    /**
     * Returns the resource id that the heart's drawable was made from, so its state is compared as
     * drawable ids, here the default cyan selected and unselected ones.
     */
    private static int heart(PlaySongActivity player) {
        FloatingActionButton button = player.findViewById(R.id.floatingActionButton);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static void tapHeart(PlaySongActivity player) {
        player.findViewById(R.id.floatingActionButton).performClick();
        // Lets the work queued by the click settle before the caller reads the heart.
        Device.idle();
    }

    private PlaySongActivity openPlayer(MainActivity main, int song) {
        // Tab 2 is Songs and tab 3 is Playlists, in the order the main screen shows them.
        selectTab(main, 2);
        tapRow(list(main, SongsFragment.class, R.id.rv_songs), song);
        return next(main, PlaySongActivity.class);
    }

    private static RecyclerView playlists(MainActivity main) {
        selectTab(main, 3);
        return list(main, PlaylistsFragment.class, R.id.rv_playlists);
    }

    @Test
    public void theHeartKeepsFavouritesThatThePlaylistsTabListsAndPlays() {
        MainActivity main = startMain();
        PlaySongActivity player = openPlayer(main, 0);
        assertEquals(R.drawable.favorite_button_unselected_defaultcyan, heart(player));
        tapHeart(player);
        assertEquals(R.drawable.favorite_button_selected_defaultcyan, heart(player));
        // Forward goes to Baker, which is not yet a favourite, so the heart must follow the
        // current song rather than keep Able's state.
        player.findViewById(R.id.buttonForward).performClick();
        Device.idle();
        assertEquals(R.drawable.favorite_button_unselected_defaultcyan, heart(player));
        // Baker is marked, then forward shows Charlie unmarked, which leaves Able and Baker as the
        // two favourites counted below.
        tapHeart(player);
        player.findViewById(R.id.buttonForward).performClick();
        Device.idle();
        assertEquals(R.drawable.favorite_button_unselected_defaultcyan, heart(player));
        back(player, main);
        assertEquals(Arrays.asList("F | Favourites | 2 songs"), rows(playlists(main)));

        // Reopening Able must show the mark kept from before; unmarking it leaves only Baker.
        player = openPlayer(main, 0);
        assertEquals(R.drawable.favorite_button_selected_defaultcyan, heart(player));
        tapHeart(player);
        assertEquals(R.drawable.favorite_button_unselected_defaultcyan, heart(player));
        back(player, main);
        assertEquals(Arrays.asList("F | Favourites | 1 song"), rows(playlists(main)));

        // A fresh main screen must still list the one favourite, Baker, and playing it from the
        // playlist shows its heart selected.
        MainActivity restarted = startMain();
        tapRow(playlists(restarted), 0);
        RecyclerView songs = list(restarted, PlaylistDetailFragment.class, R.id.rv_songs);
        assertEquals(Arrays.asList("Baker | Beta Crew"), rows(songs));
        tapRow(songs, 0);
        player = next(restarted, PlaySongActivity.class);
        assertEquals("Baker", texts(player.findViewById(R.id.tv_song_title)));
        assertEquals(R.drawable.favorite_button_selected_defaultcyan, heart(player));
    }

    /** The favourites provider, keeping each cursor that it hands out. */
    public static class KeepingProvider extends PlaylistContentProvider {
        /**
         * Static so the test can read the cursors of the provider instance the framework creates;
         * it is shared between tests, hence the clear before each use.
         */
        static final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            handedOut.add(cursor);
            return cursor;
        }
    }

    @Test
    public void eachFavouritesCursorIsClosedOnceALaterLoadOrTheScreenReplacesIt() {
        KeepingProvider.handedOut.clear();
        // Registers the keeping provider for the favourites authority, so the app's queries in
        // this test go through it.
        Robolectric.setupContentProvider(KeepingProvider.class, PlaylistDatabase.AUTHORITY);
        MainActivity main = startMain();
        PlaySongActivity player = openPlayer(main, 0);
        tapHeart(player);
        back(player, main);
        assertEquals(Arrays.asList("F | Favourites | 1 song"), rows(playlists(main)));

        // Only the cursor of the Playlists page's current load stays open.
        int open = 0;
        for (Cursor cursor : KeepingProvider.handedOut) {
            open += cursor.isClosed() ? 0 : 1;
        }
        // Any earlier cursor left open pushes the count above 1, and a closed current cursor
        // brings it to 0.
        assertEquals(1, open);
    }

    /**
     * Builds one favourites row from a song id and name; the id is what a delete Uri names as its
     * last path segment.
     */
    private static ContentValues favourite(String songId, String name) {
        ContentValues values = new ContentValues();
        values.put(PlaylistDatabase.PlaylistEntry.COLUMN_SONG_ID, songId);
        values.put(PlaylistDatabase.PlaylistEntry.COLUMN_SONG_NAME, name);
        return values;
    }

    @Test
    public void theProviderDeletesBySongIdAndRefusesUnknownUris() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri favourites = PlaylistDatabase.PlaylistEntry.CONTENT_URI;
        resolver.insert(favourites, favourite("41", "Able"));
        resolver.insert(favourites, favourite("7", "Baker"));

        // Deleting by id path removes exactly the row with id 7; id 1 matches nothing even though
        // 41 contains it, so the match is on the whole id.
        assertEquals(1, resolver.delete(favourites.buildUpon().appendPath("7").build(), null, null));
        assertEquals(0, resolver.delete(favourites.buildUpon().appendPath("1").build(), null, null));
        // Sorted by the song-name column, one row is left, with songId 41; moveToFirst is needed
        // before reading it, and try-with-resources closes the cursor.
        try (Cursor left = resolver.query(favourites, null, null, null, "songname")) {
            left.moveToFirst();
            assertEquals(1, left.getCount());
            assertEquals("41", left.getString(left.getColumnIndex("songId")));
        }

        // Refused: any path other than the favourites one, a delete with no song id, and a query
        // for a single song id.
        Uri unknown = PlaylistDatabase.BASE_CONTENT_URI.buildUpon().appendPath("other").build();
        assertThrows(UnsupportedOperationException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(unknown, favourite("1", "x")));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(favourites, null, null));
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.query(favourites.buildUpon().appendPath("41").build(), null, null, null, null));
    }
}
