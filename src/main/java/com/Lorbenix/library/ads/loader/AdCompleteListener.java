/*
 * Callback with one method, called when an ad-related task finishes.
 */
package com.Lorbenix.library.ads.loader;

public interface AdCompleteListener {
    void onComplete();
}
