/*
 * Stand-in for ExoPlayer r1's Allocator type (see com.google.android.exoplayer.ExoPlayer).
 */
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
