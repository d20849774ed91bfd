/*
 * Shows a video on a SurfaceView with an ExoPlayer whose renderers come back from the builder
 * through a callback. onCreate hands the intent's URI to the builder, and the builder calls
 * onRenderers with the finished renderers. Only then is the player created, prepared, given the
 * surface and started. onDestroy releases the player only if one was made.
 */
package xx.largeaudio.hdquality.videoplayer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.renderery.HpLib_ExtractorRendererBuilder;

/**
 * Plays the video file given as the intent's data on a surface, with the renderers that
 * HpLib_ExtractorRendererBuilder makes for it.
 */
public class VideoActivity extends AppCompatActivity {

    /**
     * Posts to the main looper, the thread that owns the views; getMainHandler hands this one
     * instance out.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SurfaceView surfaceView;
    private ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        surfaceView = findViewById(R.id.surface_view);
        new HpLib_ExtractorRendererBuilder(this, getPackageName(), getIntent().getData())
                .buildRenderers(this);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Called by the builder with the video renderer at index 0 and the audio renderer at index 1.
     */
    public void onRenderers(TrackRenderer[] renderers, DefaultBandwidthMeter bandwidthMeter) {
        // One renderer slot for each array element, so the builder's video and audio pair gives
        // two.
        player = ExoPlayer.Factory.newInstance(renderers.length);
        player.prepare(renderers);
        // The surface reaches the video renderer through the player's message queue rather than by
        // a direct call, so it is delivered on the player's own playback thread.
        player.sendMessage(renderers[0], MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player stays null if onRenderers never ran before the activity closed.
        if (player != null) {
            player.release();
        }
    }
}
