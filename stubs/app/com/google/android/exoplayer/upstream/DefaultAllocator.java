/*
 * Stand-in for ExoPlayer r1's DefaultAllocator (see com.google.android.exoplayer.ExoPlayer): it
 * allocates nothing.
 */
package com.google.android.exoplayer.upstream;

public class DefaultAllocator implements Allocator {

    public DefaultAllocator(int individualAllocationSize) {
    }
}
