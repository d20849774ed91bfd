/*
 * The ExoPlayer r1 stand-in's player (see ExoPlayer): state only, no playback.
 */
package com.google.android.exoplayer;

public class ExoPlayerImpl implements ExoPlayer {

    private TrackRenderer[] renderers = new TrackRenderer[0];
    private boolean playWhenReady;

    ExoPlayerImpl(int rendererCount) {
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        this.renderers = renderers.clone();
    }

    @Override
    public void sendMessage(TrackRenderer target, int messageType, Object message) {
        // The stand-in's renderers draw and play nothing, so they take no messages.
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void release() {
        renderers = new TrackRenderer[0];
    }

    public TrackRenderer[] getRenderers() {
        return renderers.clone();
    }
}
