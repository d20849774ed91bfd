/*
 * Stand-in for ExoPlayer r1's DefaultUriDataSource (see com.google.android.exoplayer.ExoPlayer):
 * it reads nothing.
 */
package com.google.android.exoplayer.upstream;

import android.content.Context;

public class DefaultUriDataSource implements DataSource {

    public DefaultUriDataSource(Context context, DefaultBandwidthMeter bandwidthMeter, String userAgent) {
    }
}
