/*
 * Stand-in for ExoPlayer r1's TrackRenderer (see ExoPlayer): a renderer over one sample source.
 */
package com.google.android.exoplayer;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public abstract class TrackRenderer {

    private final ExtractorSampleSource sampleSource;

    protected TrackRenderer(ExtractorSampleSource sampleSource) {
        this.sampleSource = sampleSource;
    }

    public ExtractorSampleSource getSampleSource() {
        return sampleSource;
    }
}
