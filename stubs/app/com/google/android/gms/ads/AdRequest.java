/*
 * Stand-in for the ad service's AdRequest (com.google.android.gms.ads): a request carries nothing
 * here, since no ad server is asked.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
