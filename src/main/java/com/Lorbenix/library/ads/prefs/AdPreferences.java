/*
 * Lazily created singleton wrapping one private SharedPreferences file that holds a string value
 * and a boolean flag. getInstance returns the shared object, and init must run before any save or
 * get call, because prefs stays null until then.
 */
package com.Lorbenix.library.ads.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
    private static AdPreferences instance;
    private SharedPreferences prefs;

    /**
     * Each key name is assembled from a character array when the instance is created, and
     * preferenceKey also names the preferences file.
     */
    private String rateKey = String.valueOf(new char[]{'K', 'E', 'Y', '_', 'A', 'D', '_', 'R', 'A', 'T', 'E'});

    private String firstKey = String.valueOf(new char[]{'K', 'E', 'Y', '_', 'A', 'D', '_', 'F', 'I', 'R', 'S', 'T'});

    private String mmoKey = String.valueOf(new char[]{'K', 'E', 'Y', '_', 'A', 'D', '_', 'M', 'M', 'O'});

    private String preferenceKey = String.valueOf(new char[]{'K', 'E', 'Y', '_', 'A', 'D', '_', 'P', 'R', 'E', 'F', 'E', 'R', 'E', 'N', 'C', 'E'});


    public static AdPreferences getInstance() {
        if (instance == null) {
            instance = new AdPreferences();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
    }

    public final void saveMmo(String value) {
        // commit writes synchronously on the calling thread, and its boolean success result is
        // discarded; saveFirst behaves the same way.
        this.prefs.edit().putString(this.mmoKey, value).commit();
    }

    public final void saveFirst(boolean value) {
        this.prefs.edit().putBoolean(this.firstKey, value).commit();
    }


    public final String getMmo() {
        // Falls back to AdUtils.digit2 when nothing has been saved yet.
        return this.prefs.getString(this.mmoKey, AdUtils.digit2);
    }

    public final boolean isFirst() {
        // Reads true until saveFirst has stored a value.
        return this.prefs.getBoolean(this.firstKey, true);
    }
}
