/*
 * Callback reporting whether an ad load succeeded or failed, with one method for each outcome.
 */
package com.Lorbenix.library.ads.loader;

public interface AdLoadListener {
    void onAdLoaded();

    void onAdFailed();
}
