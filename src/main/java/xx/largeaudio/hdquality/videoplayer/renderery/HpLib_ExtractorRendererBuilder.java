/*
 * Builds the two ExoPlayer renderers for one media URI and hands them to the player. A segment
 * allocator, a bandwidth meter posting on the player's main handler and a URI data source carrying
 * the user agent all feed one extractor sample source, which the video and audio renderers share.
 * The finished array and the meter go back through the player's onRenderers callback. Building
 * finishes inside a single call, so cancel has nothing to stop.
 */
package xx.largeaudio.hdquality.videoplayer.renderery;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import xx.largeaudio.hdquality.videoplayer.activity.VideoActivity;
import xx.largeaudio.hdquality.videoplayer.interfacy.RendererBuilder;

public class HpLib_ExtractorRendererBuilder implements RendererBuilder {
    /**
     * Segment size and count together set the sample source's buffer limit: 64 * 1024 * 256 =
     * 16,777,216 bytes.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;
    private final Context mContext;
    private final Uri uri;
    private final String userAgent;

    public HpLib_ExtractorRendererBuilder(Context context, String userAgent, Uri uri){
        this.mContext = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(VideoActivity player) {
        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);

        // Build the video and audio renderers.
        Handler mainHandler = player.getMainHandler();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(mainHandler, null);
        DataSource dataSource = new DefaultUriDataSource(mContext, bandwidthMeter, userAgent);

        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator,
                BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT);
        // The final 5000 is the allowed joining time in milliseconds, passed as the renderer's
        // last constructor argument.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(mContext,
                sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                5000);
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT);

        // Invoke the callback.
        TrackRenderer[] renderers = new TrackRenderer[2];
        // Video sits at index 0 and audio at index 1 in the array handed to onRenderers.
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        player.onRenderers(renderers, bandwidthMeter);
    }

    @Override
    public void cancel() {
        // Do nothing.
    }
}
