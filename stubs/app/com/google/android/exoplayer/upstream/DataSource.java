/*
 * Stand-in for ExoPlayer r1's DataSource type (see com.google.android.exoplayer.ExoPlayer).
 */
package com.google.android.exoplayer.upstream;

public interface DataSource {
}
