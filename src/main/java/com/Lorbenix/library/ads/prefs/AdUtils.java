/*
 * Fetches ad configuration, parses it and holds Intent, permission and network helpers for the ad
 * screens. fetchAdConfig checks the shared AdsState.adItems list and network state, posts through
 * requestAds, and in the async success handler clears that list and lets parseAdConfig refill it.
 * An AdsShowScreen caller is then refreshed, or finished when nothing is left to show.
 * parseAdConfig also writes to AdPreferences and AdsState.adsEnabled. buildAdRequest relies on
 * isSignatureValid, which compares the app's signing certificate against signatureHash.
 */
package com.Lorbenix.library.ads.prefs;

import cz.msebera.android.httpclient.Header;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.Lorbenix.library.ads.loader.AdsState;
import com.Lorbenix.library.ads.model.AdsItem;
import com.Lorbenix.library.ads.ui.AdsShowScreen;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.android.gms.ads.AdRequest;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {
   /**
    * JSON field names read by parseAdConfig for each entry of the ads array, one key per AdsItem
    * setter.
    */
   public static final String jsonIdKey = String.valueOf(new char[]{'i', 'd'});
   public static final String jsonNameKey;
   public static final String jsonTypeKey;
   public static final String jsonUrlKey;
   public static final String jsonPackageKey;
   public static final String jsonIconKey;
   public static final String jsonDescriptionKey;
   public static final String jsonExtraKey;
   /**
    * Prefix that requestAds puts before every request path.
    */
   public static final String baseUrl;
   public static final String stringConstantJ;
   public static final String stringConstantK;
   public static final String stringConstantL;
   public static final String stringConstantM;
   public static final String stringConstantN;
   public static final String stringConstantO;
   public static final String stringConstantP;
   public static final String stringConstantQ;
   public static final String stringConstantR;
   public static final String stringConstantS;
   public static final String stringConstantT;
   public static final String stringConstantU;
   public static final String stringConstantV;
   public static final String stringConstantW;
   public static final String stringConstantX;
   public static final String stringConstantY;
   public static final String digit0;
   public static final String digit1;
   public static final String digit2;
   public static final String digit3;
   public static final String digit4;
   public static String configValueE;
   public static String configValueF;
   public static String configValueG;
   public static String configValueH;
   public static String configValueI;
   public static String configValueJ;
   public static String configValueK;
   public static String configValueL;
   public static String configValueM;
   /**
    * Device id that buildAdRequest registers as a test device when the signature check fails.
    */
   public static final String testDeviceId;
   // The publisher's placement id is not in the code; the stand-in ad view asks for none.
   public static final String fbPlacementId = "";
   public static final String eventFbAdClick = "fb_ad_click";
   public static final String eventAdmobAdOpen = "admob_ad_open";
   public static final String eventMoreAppClick = "more_app_click";
   /**
    * Text that isSignatureValid looks for inside the first signing certificate.
    */
   private static String signatureHash;

   /**
    * The URL is appended to a constant prefix; if no installed app handles the VIEW intent, the
    * exception is swallowed and the caller gets no signal.
    */
   public static void openBrowser(Activity activity, String url) {
      try {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse(String.valueOf(new char[]{}) + url));
         activity.startActivity(intent);
      } catch (ActivityNotFoundException ignored) {
         ;
      }

   }

   /**
    * Does nothing, and runs no callback, unless the cached list is empty or forceFetch is set, and
    * a network is connected; for example, with items cached and forceFetch false it returns at
    * once.
    */
   public static void fetchAdConfig(final Activity callingActivity, boolean forceFetch) {
      if((AdsState.adItems.isEmpty() || forceFetch) && isNetworkAvailable(callingActivity)) {
         String paramTag = String.valueOf(new char[]{});
         String portraitOnlyVisibility = String.valueOf(new char[]{});
         RequestParams adParams = new RequestParams();
         adParams.put(paramTag, portraitOnlyVisibility);
         adParams.put(String.valueOf(new char[]{}), callingActivity.getPackageName());
         // The handler runs later on the async client's callback, so the activity may already be
         // finishing when it runs.
         requestAds(String.valueOf(new char[]{}), adParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
               // Only status 200 is processed; any other success code leaves the cached list
               // untouched.
               if(statusCode == 200) {
                  try {
                     // An unsupported charset name throws UnsupportedEncodingException, an
                     // IOException subclass, which is caught below.
                     String responseText = new String(responseBody, String.valueOf(new char[]{}));
                     if(!TextUtils.isEmpty(responseText)) {
                        // The old list is dropped before parsing, so a body that fails to parse
                        // leaves it empty and an AdsShowScreen caller then finishes.
                        AdsState.adItems.clear();
                        AdUtils.parseAdConfig(callingActivity, responseText);
                        // Only AdsShowScreen callers are notified; any other activity just sees
                        // the updated shared list later.
                        if(callingActivity != null && callingActivity instanceof AdsShowScreen) {
                           if(AdsState.adItems.isEmpty()) {
                              callingActivity.finish();
                           } else {
                              ((AdsShowScreen)callingActivity).refreshAds();
                           }
                        }
                     }
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
               // On failure any earlier items are kept; the screen closes only when it has nothing
               // cached to show.
               if(AdsState.adItems.isEmpty()) {
                  if(callingActivity != null && callingActivity instanceof AdsShowScreen) {
                     callingActivity.finish();
                  }

               }
            }
         });
      }
   }

   static {
      jsonNameKey = String.valueOf(new char[]{});
      jsonTypeKey = String.valueOf(new char[]{});
      jsonUrlKey = String.valueOf(new char[]{});
      jsonPackageKey = String.valueOf(new char[]{});
      jsonIconKey = String.valueOf(new char[]{});
      jsonDescriptionKey = String.valueOf(new char[]{});
      jsonExtraKey = String.valueOf(new char[]{});
      baseUrl = String.valueOf(new char[]{});
      stringConstantJ = String.valueOf(new char[]{});
      stringConstantK = String.valueOf(new char[]{});
      stringConstantL = String.valueOf(new char[]{});
      stringConstantM = String.valueOf(new char[]{});
      stringConstantN = String.valueOf(new char[]{});
      stringConstantO = String.valueOf(new char[]{});
      stringConstantP = String.valueOf(new char[]{});
      stringConstantQ = String.valueOf(new char[]{});
      stringConstantR = String.valueOf(new char[]{});
      stringConstantS = String.valueOf(new char[]{});
      stringConstantT = String.valueOf(new char[]{});
      stringConstantU = String.valueOf(new char[]{});
      stringConstantV = String.valueOf(new char[]{});
      stringConstantW = String.valueOf(new char[]{});
      stringConstantX = String.valueOf(new char[]{});
      stringConstantY = String.valueOf(new char[]{});
      // Single-digit strings built one character each, for use elsewhere as fixed values.
      digit0 = String.valueOf(new char[]{'0'});
      digit1 = String.valueOf(new char[]{'1'});
      digit2 = String.valueOf(new char[]{'2'});
      digit3 = String.valueOf(new char[]{'3'});
      digit4 = String.valueOf(new char[]{'4'});
      configValueE = String.valueOf(new char[]{});
      configValueF = String.valueOf(new char[]{});
      configValueG = String.valueOf(new char[]{});
      configValueH = String.valueOf(new char[]{});
      configValueI = String.valueOf(new char[]{});
      configValueJ = String.valueOf(new char[]{});
      configValueK = String.valueOf(new char[]{});
      configValueL = String.valueOf(new char[]{});
      configValueM = String.valueOf(new char[]{});
      testDeviceId = String.valueOf(new char[]{});
      signatureHash = String.valueOf(new char[]{});
   }

   /**
    * Any exception while building or starting the intent is printed and swallowed.
    */
   public static void openPlayStore(Context context) {
      try {
         Intent intent = new Intent(String.valueOf(new char[]{}));
         intent.setData(Uri.parse(String.valueOf(new char[]{})));
         context.startActivity(intent);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Posts with a 9000 ms timeout. If creating the client or posting throws, the exception is only
    * printed and the handler is never called, so fetchAdConfig's callbacks do not run.
    */
   private static void requestAds(String url, RequestParams adParams, AsyncHttpResponseHandler ajaxCallback) {
      try {
         AsyncHttpClient client = new AsyncHttpClient();
         client.setTimeout(9000);
         client.post(baseUrl + url, adParams, ajaxCallback);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * A passing signature check gives a plain request; otherwise the request also registers
    * testDeviceId as a test device.
    */
   public static AdRequest buildAdRequest(Context mContext) {
      return isSignatureValid(mContext)?(new AdRequest.Builder()).build():(new AdRequest.Builder()).addTestDevice(testDeviceId).build();
   }

   public static void openUrl(Activity activity, String url) {
      try {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse(url));
         activity.startActivity(intent);
      } catch (ActivityNotFoundException ignored) {
         ;
      }

   }

   @TargetApi(23)
   public static void requestStoragePermission(Activity mActivity, boolean waitUntilGranted) {
      // Runtime permission checks exist only from API 23, so older versions skip the request.
      // Request code 0 is what the activity's result callback will receive.
      if(Build.VERSION.SDK_INT >= 23 && mActivity.checkSelfPermission(String.valueOf(new char[]{'a', 'n', 'd', 'r', 'o', 'i', 'd', '.', 'p', 'e', 'r', 'm', 'i', 's', 's', 'i', 'o', 'n', '.', 'W', 'R', 'I', 'T', 'E', '_', 'E', 'X', 'T', 'E', 'R', 'N', 'A', 'L', '_', 'S', 'T', 'O', 'R', 'A', 'G', 'E'})) != PackageManager.PERMISSION_GRANTED) {
         mActivity.requestPermissions(new String[]{String.valueOf(new char[]{'a', 'n', 'd', 'r', 'o', 'i', 'd', '.', 'p', 'e', 'r', 'm', 'i', 's', 's', 'i', 'o', 'n', '.', 'W', 'R', 'I', 'T', 'E', '_', 'E', 'X', 'T', 'E', 'R', 'N', 'A', 'L', '_', 'S', 'T', 'O', 'R', 'A', 'G', 'E'})}, 0);
         // The main thread is never blocked: the permission dialog needs it. Another thread waits
         // until the user grants the permission or the activity is destroyed.
         if(waitUntilGranted && Looper.myLooper() != Looper.getMainLooper()) {
            // Polls once a second; an interrupt is printed and the loop goes on, so only a grant
            // or the activity's destruction ends it.
            while(!mActivity.isDestroyed() && mActivity.checkSelfPermission(String.valueOf(new char[]{'a', 'n', 'd', 'r', 'o', 'i', 'd', '.', 'p', 'e', 'r', 'm', 'i', 's', 's', 'i', 'o', 'n', '.', 'W', 'R', 'I', 'T', 'E', '_', 'E', 'X', 'T', 'E', 'R', 'N', 'A', 'L', '_', 'S', 'T', 'O', 'R', 'A', 'G', 'E'})) != PackageManager.PERMISSION_GRANTED) {
               try {
                  Thread.sleep(1000L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }

         }
      }
   }

   public static final boolean isPackageInstalled(Activity mainActivity, String packagename) {
      boolean installed = false;

      // throws IllegalArgumentException when the package is not installed
      try {
         mainActivity.getPackageManager().getInstallerPackageName(packagename);
         // Reached only when the package manager knows the package, so any package the system
         // knows counts as installed.
         installed = true;
      } catch (IllegalArgumentException e) {
         installed = false;
      }

      return installed;
   }

   /**
    * Returns true only when an active network exists, is connected and reports itself available;
    * no active network gives false.
    */
   public static boolean isNetworkAvailable(Context context) {
      ConnectivityManager cm = (ConnectivityManager)context.getSystemService(String.valueOf(new char[]{'c', 'o', 'n', 'n', 'e', 'c', 't', 'i', 'v', 'i', 't', 'y'}));
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      if(activeNetwork == null) {
         return false;
      } else if(!activeNetwork.isConnected()) {
         return false;
      } else {
         return activeNetwork.isAvailable();
      }
   }

   public static boolean isSignatureValid(Context context) {
      PackageManager pm = context.getPackageManager();
      PackageInfo packageInfo = null;

      // 64 = PackageManager.GET_SIGNATURES
      try {
         packageInfo = pm.getPackageInfo(context.getPackageName(), 64);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      Signature[] signatures = packageInfo.signatures;
      // toChars yields the certificate's hex text, so containment is a substring test on that text
      // against signatureHash.
      String cert = new String(signatures[0].toChars());
      return cert.contains(signatureHash)?true:false;
   }

   // ==================== ad parsing ===============================

   private static void parseAdConfig(Activity callingActivity, String jsonString) {
      try {
         JSONObject root = new JSONObject(jsonString);
         // Entries come from one array under a fixed key of the root object; a missing key throws
         // JSONException and nothing is parsed.
         JSONArray adsArray = root.getJSONArray(String.valueOf(new char[]{}));
         if(adsArray.length() > 0) {
            // Each element becomes an AdsItem. getString throws if any key is missing, which ends
            // the whole loop; items added before that entry stay in the list.
            for(int i = 0; i < adsArray.length(); ++i) {
               JSONObject parentApp = adsArray.getJSONObject(i);
               AdsItem adsItem = new AdsItem();
               adsItem.setAdsId(parentApp.getString(jsonIdKey));
               adsItem.setAdsText(parentApp.getString(jsonNameKey));
               adsItem.setAdsImage(parentApp.getString(jsonTypeKey));
               adsItem.setAdsCoverLink(parentApp.getString(jsonUrlKey));
               adsItem.setAdsLink(parentApp.getString(jsonPackageKey));
               adsItem.setAdsContent(parentApp.getString(jsonIconKey));
               adsItem.setPackageName(parentApp.getString(jsonDescriptionKey));
               adsItem.setUseAdmob(parentApp.getString(jsonExtraKey));
               String packageName = adsItem.getPackageName();
               // Entries for installed packages, or whose package equals stringConstantM, are not
               // shown as ads. An entry naming this app's own package instead passes its trimmed
               // extra value to saveMmo and turns AdsState.adsEnabled on, if that value is not
               // empty.
               if(isPackageInstalled(callingActivity, packageName) || stringConstantM.equals(packageName)) {
                  String parentAppName = callingActivity.getPackageName();
                  if(parentAppName.equals(packageName) && !TextUtils.isEmpty(adsItem.getUseAdmob())) {
                     AdPreferences.getInstance().saveMmo(adsItem.getUseAdmob().trim());
                     AdsState.adsEnabled = true;
                  }
               } else {
                  // Remaining entries are added in the order the response lists them.
                  AdsState.adItems.add(adsItem);
               }
            }
         }
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

   }
}
