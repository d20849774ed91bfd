/*
 * Stand-in for ExoPlayer r1's DefaultBandwidthMeter (see com.google.android.exoplayer.ExoPlayer):
 * it measures nothing.
 */
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public class DefaultBandwidthMeter {

    public interface EventListener {
    }

    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }
}
