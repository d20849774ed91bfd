/*
 * Checks the videos menu entry: it lists the two mp4 files by name, Beach before City. Tapping
 * City opens VideoActivity, whose ExoPlayer holds a video renderer and then an audio renderer on
 * City's file Uri and is set to play when ready. The player is read from the activity's private
 * player field by reflection.
 */
package xx.largeaudio.hdquality.videoplayer;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.google.android.exoplayer.ExoPlayerImpl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import device.Device;
import xx.largeaudio.hdquality.videoplayer.activity.MainActivity;
import xx.largeaudio.hdquality.videoplayer.activity.VideoActivity;
import xx.largeaudio.hdquality.videoplayer.fragmentyhotove.VideosFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideosTest extends PlayerHarness {

    @Test
    public void theVideosEntryListsTheVideosAndATapPlaysOne() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_videos);
        Device.idle();

        RecyclerView videos = list(main, VideosFragment.class, R.id.rv_videos);
        assertEquals(Arrays.asList("Beach", "City"), rows(videos));
        // Row 1 is City, the second entry in the list.
        tapRow(videos, 1);

        VideoActivity video = next(main, VideoActivity.class);
        ExoPlayerImpl player = ReflectionHelpers.getField(video, "player");
        TrackRenderer[] renderers = player.getRenderers();
        assertEquals(2, renderers.length);
        assertTrue(renderers[0] instanceof MediaCodecVideoTrackRenderer);
        assertTrue(renderers[1] instanceof MediaCodecAudioTrackRenderer);
        Uri city = Uri.fromFile(new File(media.getRoot(), "Movies/Trip/City.mp4"));
        // Both renderers must read the same file Uri.
        assertEquals(city, renderers[0].getSampleSource().getUri());
        assertEquals(city, renderers[1].getSampleSource().getUri());
        assertTrue(player.getPlayWhenReady());
    }
}
