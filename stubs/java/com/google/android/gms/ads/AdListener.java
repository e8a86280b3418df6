// Plain stand-in for the Google Mobile Ads listener: no ad loads, so nothing calls it.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
