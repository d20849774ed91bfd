/*
 * Stand-in for ExoPlayer r1's player (com.google.android.exoplayer); no version with this API is
 * served. It keeps the renderers it was prepared with and the play-when-ready flag; it decodes
 * and renders nothing.
 */
package com.google.android.exoplayer;

public interface ExoPlayer {

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayerImpl(rendererCount);
        }
    }

    void prepare(TrackRenderer... renderers);

    void sendMessage(TrackRenderer target, int messageType, Object message);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void release();
}
