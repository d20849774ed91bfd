/*
 * Contract for objects that build renderers for a VideoActivity and can cancel that build.
 */
package xx.largeaudio.hdquality.videoplayer.interfacy;

import xx.largeaudio.hdquality.videoplayer.activity.VideoActivity;

public interface RendererBuilder {
    void buildRenderers(VideoActivity player);
    void cancel();
}
