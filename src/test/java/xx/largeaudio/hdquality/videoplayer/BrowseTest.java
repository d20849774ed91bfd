/*
 * Drives the main screen through Robolectric to check browsing. Tapping an artist or an album
 * opens a song list, and tapping a song starts PlaySongActivity with the right index and list. The
 * tests also check that the Songs tab lists the songs by title and that the grid or list menu
 * switches every list and cycles the interstitial ad. A last test checks that pages rebuilt after
 * a file is deleted drop what is gone. startMain, list, tapRow, rows, selectTab and media come
 * from PlayerHarness, and Device.idle runs the pending work.
 */
package xx.largeaudio.hdquality.videoplayer;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;
import xx.largeaudio.hdquality.videoplayer.activity.MainActivity;
import xx.largeaudio.hdquality.videoplayer.activity.PlaySongActivity;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.AlbumDetailFragment;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.AlbumFragment;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.ArtistDetailFragment;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.ArtistsFragment;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.SongsFragment;
import xx.largeaudio.hdquality.videoplayer.song.Song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends PlayerHarness {

    @Test
    public void anArtistTapListsItsSongsAndASongTapOpensThePlayer() {
        MainActivity main = startMain();
        tapRow(list(main, ArtistsFragment.class, R.id.rv_artist), 0);

        RecyclerView songs = list(main, ArtistDetailFragment.class, R.id.rv_songs);
        // The artist's songs come in title order.
        assertEquals(Arrays.asList("Able | Alpha Band", "Charlie | Alpha Band"), rows(songs));
        tapRow(songs, 1);
        // Tapping row 1 must pass index 1 and only this artist's two songs, not every song on the
        // device.
        assertPlayerAskedFor(main, 1, "Able", "Charlie");
    }

    @Test
    public void anAlbumTapListsItsSongsAndASongTapOpensThePlayer() {
        MainActivity main = startMain();
        RecyclerView albums = list(main, AlbumFragment.class, R.id.rv_albums);
        // The count reads "song" for one and "songs" otherwise.
        assertEquals(Arrays.asList("F | First Album | 2 songs", "S | Second Album | 1 song"), rows(albums));
        tapRow(albums, 1);

        RecyclerView songs = list(main, AlbumDetailFragment.class, R.id.rv_songs);
        assertEquals(Arrays.asList("Baker | Beta Crew"), rows(songs));
        tapRow(songs, 0);
        assertPlayerAskedFor(main, 0, "Baker");
    }

    @Test
    public void theSongsTabListsEverySongButRingtonesSortedByTitle() {
        MainActivity main = startMain();
        // Tab index 2 is the Songs page in the pager.
        selectTab(main, 2);

        RecyclerView songs = list(main, SongsFragment.class, R.id.rv_songs);
        // Ordered by title, Able, Baker, Charlie, whatever their artist.
        assertEquals(Arrays.asList("Able | Alpha Band", "Baker | Beta Crew", "Charlie | Alpha Band"),
                rows(songs));
        tapRow(songs, 2);
        assertPlayerAskedFor(main, 2, "Able", "Baker", "Charlie");
    }

    @Test
    public void theMenuSwitchesToAGridThatEveryListFollowsAndShowsTheLoadedAd() {
        MainActivity main = startMain();
        selectTab(main, 2);
        assertFalse(list(main, SongsFragment.class, R.id.rv_songs).getLayoutManager() instanceof GridLayoutManager);
        // Kept so the test can check that the shown ad is used up and a different one takes its
        // place.
        Object shownAd = MainActivity.mInterstitialAd;

        shadowOf(main).clickMenuItem(R.id.action_show_grid);
        // Lets the queued layout and ad work run before the checks.
        Device.idle();

        RecyclerView songs = list(main, SongsFragment.class, R.id.rv_songs);
        assertTrue(songs.getLayoutManager() instanceof GridLayoutManager);
        // The child is still a song card, so the adapter was attached again to the new layout
        // manager.
        assertEquals(R.id.card_song, songs.getChildAt(0).getId());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main)
                .getBoolean(main.getString(R.string.pref_show_grid_key), false));
        // The ad loaded at start was shown and is no longer loaded; onAdClosed then made and
        // loaded a new one.
        assertFalse(((com.google.android.gms.ads.InterstitialAd) shownAd).isLoaded());
        assertNotSame(shownAd, MainActivity.mInterstitialAd);
        assertTrue(MainActivity.mInterstitialAd.isLoaded());

        // The Artists tab takes on the grid too, although the switch was made on the Songs tab.
        selectTab(main, 0);
        assertTrue(list(main, ArtistsFragment.class, R.id.rv_artist).getLayoutManager() instanceof GridLayoutManager);

        shadowOf(main).clickMenuItem(R.id.action_show_list);
        Device.idle();
        assertFalse(list(main, ArtistsFragment.class, R.id.rv_artist).getLayoutManager() instanceof GridLayoutManager);
        // Switching back to list on the Artists tab also reaches the Songs tab once it is shown
        // again.
        selectTab(main, 2);
        assertFalse(list(main, SongsFragment.class, R.id.rv_songs).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void pagesShownAgainListOnlyTheArtistsAndAlbumsStillOnTheDevice() {
        MainActivity main = startMain();
        // Deletes the only Beta Crew song, which leaves Beta Crew and Second Album with no songs.
        assertTrue(new File(media.getRoot(), "Beta Crew/Second Album/Baker.mp3").delete());
        // A swipe that settles on the last page puts away the first two pages' views.
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        Device.idle();
        selectTab(main, 0);
        // Only Alpha Band remains, so the rebuilt page queried the media again rather than keeping
        // its old rows.
        assertEquals(Arrays.asList("A | Alpha Band | 2 songs"), rows(list(main, ArtistsFragment.class, R.id.rv_artist)));
        selectTab(main, 1);
        assertEquals(Arrays.asList("F | First Album | 2 songs"), rows(list(main, AlbumFragment.class, R.id.rv_albums)));
    }

    /**
     * Reads the next activity start recorded for main and checks its target class and the index
     * extra, which reads -1 if it is missing. It also checks the song titles in their order.
     */
    private static void assertPlayerAskedFor(MainActivity main, int index, String... titles) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaySongActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(index, intent.getIntExtra(main.getString(R.string.current_song_index), -1));
        List<String> names = new ArrayList<>();
        for (Song song : intent.<Song>getParcelableArrayListExtra(main.getString(R.string.songs_list))) {
            names.add(song.getName());
        }
        assertEquals(Arrays.asList(titles), names);
    }
}
