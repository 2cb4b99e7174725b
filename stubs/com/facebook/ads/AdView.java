// Stand-in for the Facebook Audience Network banner view com.facebook.ads.AdView: there is no ad
// service, so a load shows nothing and reports "no fill" to the listener a moment later, as a
// server answering with no ad would.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

	private static final long ANSWER_DELAY_MS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AbstractAdListener adListener;

	private final Runnable noFill = new Runnable() {
		@Override
		public void run() {
			if (adListener != null) {
				adListener.onError(AdView.this, AdError.NO_FILL);
			}
		}
	};

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public void setAdListener(AbstractAdListener listener) {
		adListener = listener;
	}

	public void loadAd() {
		handler.removeCallbacks(noFill);
		handler.postDelayed(noFill, ANSWER_DELAY_MS);
	}

	public void destroy() {
		handler.removeCallbacks(noFill);
		adListener = null;
	}
}
