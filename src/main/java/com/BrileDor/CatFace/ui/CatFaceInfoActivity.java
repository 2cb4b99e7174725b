/*
 * Shows an "about" text built from an HTML string resource that has the app version filled in,
 * makes its links tappable, and fades the background image in once the activity has been created.
 */
package com.BrileDor.CatFace.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.utils.PhotoUtils;

public class CatFaceInfoActivity extends CatFaceBaseActivity {
    ImageView background;
    TextView aboutBody;
	String className = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cat_face_activity_about);
        aboutBody = (TextView) findViewById(R.id.about_body);
        background = (ImageView) findViewById(R.id.img_bg);
        // The version is the format argument of the string resource, and Html.fromHtml turns the
        // resulting markup into styled spans.
        aboutBody.setText(Html.fromHtml(getString(R.string.cat_face_about_cody, PhotoUtils.getAppVersion(this))));
        // Without a LinkMovementMethod, links in the spanned text would show but not respond to
        // taps.
        aboutBody.setMovementMethod(new LinkMovementMethod());
    	
    	loadAd(null);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void onPostCreate(Bundle savedInstanceState) {
    	
        super.onPostCreate(savedInstanceState);
        // fade the background in
        if (PhotoUtils.isHoneycombOrLater()) {
            View background = findViewById(R.id.img_bg);
            // The image starts fully transparent and animates to opaque over 1000 ms. A 250 ms
            // start delay is added only on Ice Cream Sandwich or later, and the animator starts on
            // its own on the next frame.
            background.setAlpha(0.0f);
            ViewPropertyAnimator animator = background.animate();
            animator.alpha(1.0f);
            if (PhotoUtils.isIceCreamSandwichOrLater()) {
                animator.setStartDelay(250);
            }
            animator.setDuration(1000);
        }
        
    }

    protected void onPause() {
        super.onPause();
        // Placed after super.onPause so that leaving this screen plays no transition animation.
        overridePendingTransition(0, 0);
    }
}
