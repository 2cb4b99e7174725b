/*
 * Process-wide mutable ad state: an enable flag that starts false and an item list that starts
 * empty.
 */
package com.Lorbenix.library.ads.loader;

import com.Lorbenix.library.ads.model.AdsItem;

import java.util.ArrayList;

public class AdsState {
    public static boolean adsEnabled = false;
    public static ArrayList<AdsItem> adItems = new ArrayList<>();
}
