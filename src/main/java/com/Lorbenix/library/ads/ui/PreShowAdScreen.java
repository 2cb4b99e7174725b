/*
 * Activity started for result with request code 303. It shows a loading text, optionally replaced
 * by an init string, and after the delay passed in the intent it sets RESULT_OK and finishes.
 */
package com.Lorbenix.library.ads.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.Lorbenix.library.ads.R;

/**
 * Holding screen shown for a fixed delay before an ad, finishing with result RESULT_OK to the
 * caller.
 */
public class PreShowAdScreen  extends Activity{

   public static  String durationKey = "duration";
   /**
    * Static so that launch can set it before the activity exists; the value persists across
    * launches until it is set again.
    */
   private static boolean showInitText =false;

    public static void launch(Activity activity, boolean showText, long duration) {
        setShowInitText(showText);
        Intent i = new Intent(activity, PreShowAdScreen.class);
        i.putExtra(durationKey, duration);
        activity.startActivityForResult(i, 303);
    }

    public static void setShowInitText(boolean showText) {
        PreShowAdScreen.showInitText = showText;
    }

    public static boolean isShowInitText() {
        return PreShowAdScreen.showInitText;
    }

    protected void onCreate(Bundle state) {
        super.onCreate(state);

        overridePendingTransition(R.anim.queen_to_in, R.anim.queen_to_out);
        setContentView(R.layout.pre_show_ads);

        TextView textView = (TextView) findViewById(R.id.textShowLoad);

        if (isShowInitText()) {
            textView.setText(getText(R.string.photoshop_init));
        }
        if (getIntent() == null) {
            finish();
            return;
        }

        // The value is in milliseconds, since postDelayed takes milliseconds; 1888 is used when
        // the extra is missing.
        long time = getIntent().getLongExtra(durationKey, 1888);

        // The no-argument Handler binds to the looper of the thread running onCreate, so run
        // executes on the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PreShowAdScreen.this.setResult(RESULT_OK);
                PreShowAdScreen.this.finish();
            }
        }, time);
    }

}
