/*
 * Stand-in for the ad service's AdListener (com.google.android.gms.ads), which no registry that
 * this build reaches serves: only the callback that the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
