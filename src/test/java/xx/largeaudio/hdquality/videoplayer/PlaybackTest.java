/*
 * Checks music playback, first through the player screen's buttons and seek bar, then by sending
 * actions straight to MediaPlayerService. openPlayerOnSong opens the player from the Songs tab,
 * where rows 0 to 2 are Able, Baker and Charlie, each 5 s long. Device.service() then gives the
 * running service and its MediaPlayer. The service's current song is read back through
 * StorageUtil.loadAudioIndex. command builds an intent whose action is ACTION plus a name such as
 * ACTION_NEXT, then idles so its effects land before the checks.
 */
package xx.largeaudio.hdquality.videoplayer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import device.Device;
import xx.largeaudio.hdquality.videoplayer.activity.MainActivity;
import xx.largeaudio.hdquality.videoplayer.activity.PlaySongActivity;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.SongsFragment;
import xx.largeaudio.hdquality.videoplayer.service.MediaPlayerService;
import xx.largeaudio.hdquality.videoplayer.service.StorageUtil;

import static device.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends PlayerHarness {

    /**
     * Prefix of every service action; command appends the name, as in ACTION + "ACTION_PLAY".
     */
    private static final String ACTION = "xx.largeaudio.hdquality.videoplayer.";

    private PlaySongActivity openPlayerOnSong(int index) {
        MainActivity main = startMain();
        selectTab(main, 2);
        tapRow(list(main, SongsFragment.class, R.id.rv_songs), index);
        return next(main, PlaySongActivity.class);
    }

    private static String shown(PlaySongActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Resource id that the button's drawable was created from, used to tell the play icon from the
     * pause icon.
     */
    private static int icon(PlaySongActivity player, int id) {
        return shadowOf(((ImageButton) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(PlaySongActivity player, int id) {
        player.findViewById(id).performClick();
        Device.idle();
    }

    @Test
    public void thePlayerPlaysTheTappedSongAndItsControlsWorkThroughTheService() {
        PlaySongActivity player = openPlayerOnSong(1);
        MediaPlayer playing = Device.service().getMediaPlayer();
        assertEquals("Baker", shown(player, R.id.tv_song_title));
        assertEquals("Beta Crew", shown(player, R.id.tv_song_album_name));
        assertTrue(playing.isPlaying());
        // While playing, the button shows the pause icon; each tap toggles both the MediaPlayer
        // and the icon.
        assertEquals(R.drawable.pause_button_defaultcyan, icon(player, R.id.buttonPlay));

        tap(player, R.id.buttonPlay);
        assertFalse(playing.isPlaying());
        assertEquals(R.drawable.play_button_defaultcyan, icon(player, R.id.buttonPlay));
        tap(player, R.id.buttonPlay);
        assertTrue(playing.isPlaying());
        assertEquals(R.drawable.pause_button_defaultcyan, icon(player, R.id.buttonPlay));

        tap(player, R.id.buttonForward);
        assertEquals("Charlie", shown(player, R.id.tv_song_title));
        // From Charlie, two steps back reach Able at row 0.
        tap(player, R.id.buttonBackwards);
        tap(player, R.id.buttonBackwards);
        assertEquals("Able", shown(player, R.id.tv_song_title));
        assertEquals("Alpha Band", shown(player, R.id.tv_song_album_name));

        tap(player, R.id.button_repeat);
        // Repeat and shuffle taps are checked by the texts they put on screen; shuffle is turned
        // off again so the song end below moves in order.
        assertTrue(texts(player.getWindow().getDecorView()).contains("Repeat on"));
        tap(player, R.id.button_repeat);
        assertTrue(texts(player.getWindow().getDecorView()).contains("Repeat off"));
        tap(player, R.id.button_shuffle);
        assertTrue(texts(player.getWindow().getDecorView()).contains("Shuffle on"));
        tap(player, R.id.button_shuffle);

        SeekBar seekBar = player.findViewById(R.id.seekBar_song_progress);
        // Progress 60 puts Able at 3 s of 5; after 1.1 s more the times read 0:04 of 0:05 and the
        // bar reads 80, that is 4 s of 5.
        seekBar.setProgress(60);
        player.onStopTrackingTouch(seekBar);
        Device.idleFor(Duration.ofMillis(1100));
        assertEquals("0:04", shown(player, R.id.tv_song_start_time));
        assertEquals("0:05", shown(player, R.id.tv_song_end_time));
        assertEquals(80, seekBar.getProgress());

        // Two more seconds run past Able's end; with repeat and shuffle off, the service moves on
        // to Baker and keeps playing.
        Device.idleFor(Duration.ofSeconds(2));
        assertEquals("Baker", shown(player, R.id.tv_song_title));
        assertTrue(Device.service().getMediaPlayer().isPlaying());

        // Leaving the player screen stops playback.
        player.onBackPressed();
        Device.idle();
        assertFalse(Device.service().getMediaPlayer().isPlaying());
    }

    @Test
    public void aDragBeforeTheServiceIsReadyLeavesTheTimesRunning() {
        MainActivity main = startMain();
        selectTab(main, 2);
        tapRow(list(main, SongsFragment.class, R.id.rv_songs), 1);
        // Built by hand and not idled, so the service's start command has not run and the service
        // holds no MediaPlayer during the drag below.
        ActivityController<PlaySongActivity> controller =
                Robolectric.buildActivity(PlaySongActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        PlaySongActivity player = controller.get();
        // Not idled yet: the service has not had its start command, so it has no player.
        SeekBar seekBar = player.findViewById(R.id.seekBar_song_progress);
        player.onStartTrackingTouch(seekBar);
        player.onStopTrackingTouch(seekBar);

        Device.idleFor(Duration.ofMillis(1100));
        // The clock must still tick to 0:01, so a drag with no player must not leave the time
        // updates stopped.
        assertEquals("0:01", shown(player, R.id.tv_song_start_time));
        // This controller is not in the harness's started list, so it has to be torn down here.
        controller.pause().stop().destroy();
    }

    /** The service alone, on the three songs stored as the player stores them. */
    private MediaPlayerService serviceOnSongs(int index) {
        PlaySongActivity player = openPlayerOnSong(index);
        StorageUtil storage = new StorageUtil(player);
        // Confirms that the tapped row was saved as the current index before the test drives the
        // service.
        assertEquals(index, storage.loadAudioIndex());
        return Device.service();
    }

    private static void command(MediaPlayerService service, String action) {
        // Calls the service directly, with flags and start id 0, without going through the player
        // screen.
        service.onStartCommand(new Intent(service, MediaPlayerService.class).setAction(ACTION + action), 0, 0);
        Device.idle();
    }

    @Test
    public void nextAndPreviousWrapAroundTheEndsOfTheList() {
        MediaPlayerService service = serviceOnSongs(2);
        StorageUtil storage = new StorageUtil(service);
        // From the last song, Charlie at 2, next wraps to 0 and previous wraps back to 2.
        command(service, "ACTION_NEXT");
        assertEquals(0, storage.loadAudioIndex());
        command(service, "ACTION_PREVIOUS");
        assertEquals(2, storage.loadAudioIndex());
    }

    @Test
    public void aSongsEndRepeatsItWhileRepeatIsOnAndShufflesWhileShuffleIsOn() {
        MediaPlayerService service = serviceOnSongs(0);
        StorageUtil storage = new StorageUtil(service);
        command(service, "ACTION_REPEAT");
        // With repeat on, a completed song restarts at the same index; with repeat off again,
        // completion moves from 0 to 1.
        service.onCompletion(service.getMediaPlayer());
        assertEquals(0, storage.loadAudioIndex());

        command(service, "ACTION_REPEAT");
        service.onCompletion(service.getMediaPlayer());
        assertEquals(1, storage.loadAudioIndex());

        command(service, "ACTION_SHUFFLE");
        Set<Integer> picked = new HashSet<>();
        // Forty shuffled completions are expected to reach each of the three indexes at least
        // once.
        for (int i = 0; i < 40; i++) {
            service.onCompletion(service.getMediaPlayer());
            picked.add(storage.loadAudioIndex());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList(0, 1, 2)), picked);
    }

    @Test
    public void playResumesFromWherePauseOrASeekLeftTheSong() {
        MediaPlayerService service = serviceOnSongs(0);
        Device.idleFor(Duration.ofMillis(1500));
        command(service, "ACTION_PAUSE");
        // Moves the MediaPlayer back to 0 while paused; play must still resume at 1500 ms, the
        // position the pause left.
        service.getMediaPlayer().seekTo(0);
        command(service, "ACTION_PLAY");
        assertEquals(1500, service.getMediaPlayer().getCurrentPosition());

        command(service, "ACTION_PAUSE");
        // A seek while paused, with the target in ms under the current_song_position key; play
        // then resumes at 4000.
        service.onStartCommand(new Intent(service, MediaPlayerService.class).setAction(ACTION + "ACTION_SEEKTO")
                .putExtra(service.getString(R.string.current_song_position), 4000), 0, 0);
        command(service, "ACTION_PLAY");
        assertEquals(4000, service.getMediaPlayer().getCurrentPosition());
    }
}
