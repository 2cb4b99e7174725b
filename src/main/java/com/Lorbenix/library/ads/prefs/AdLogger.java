/*
 * Static helpers that send debug, error and warning messages to android.util.Log under one shared
 * prefix, but only while the private enabled flag is set; the static initializer sets that flag to
 * false and assigns the prefix.
 */
package com.Lorbenix.library.ads.prefs;

import android.text.TextUtils;
import android.util.Log;

public class AdLogger {
   public static String TAG;
   private static boolean enabled;

   public static void logDebug(String tag, String message) {
      if(enabled && !TextUtils.isEmpty(message)) {
         // The Log tag is the prefix, a space, the caller's tag and a colon; empty or null
         // messages are dropped before this point.
         Log.d(TAG + " " + tag + ": ", message);
      }

   }

   public static void logError(String tag, String message) {
      if(enabled && !TextUtils.isEmpty(message)) {
         Log.e(TAG + " " + tag + ": ", message);
      }

   }

   public static void logWarning(String tag, String message) {
      if(enabled && !TextUtils.isEmpty(message)) {
         Log.w(TAG + " " + tag + ": ", message);
      }

   }

   static {
      TAG = String.valueOf(new char[]{'P', 'H', 'O', 'T', 'O', '_', 'A', 'D', 'S', ' ', '=', '=', '=', '=', '=', '=', '=', '=', '=', '>'});
      enabled = false;
   }
}
