// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (pre-20 API), the banner view
// the layouts name: there is no ad service, so a load shows nothing and reports "no fill" to the
// listener a moment later, as a server answering with no ad would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	static final long ANSWER_DELAY_MS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;
	private boolean loading;

	private final Runnable noFill = new Runnable() {
		@Override
		public void run() {
			loading = false;
			if (adListener != null) {
				adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		}
	};

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * The real AdView throws here if its ad size or ad unit ID is unset.
	 */
	public void loadAd(AdRequest request) {
		loading = true;
		handler.removeCallbacks(noFill);
		handler.postDelayed(noFill, ANSWER_DELAY_MS);
	}

	public boolean isLoading() {
		return loading;
	}

	public void destroy() {
		handler.removeCallbacks(noFill);
		loading = false;
		adListener = null;
	}
}
