/*
 * Stand-in for ExoPlayer r1's MediaCodecSelector (see ExoPlayer): only the default selector.
 */
package com.google.android.exoplayer;

public class MediaCodecSelector {

    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

    private MediaCodecSelector() {
    }
}
