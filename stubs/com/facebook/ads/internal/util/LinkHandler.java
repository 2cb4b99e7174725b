// Stand-in for the Facebook Audience Network internal type com.facebook.ads.internal.util.LinkHandler:
// opens an ad's link in whatever app handles it, with an ACTION_VIEW intent.
package com.facebook.ads.internal.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LinkHandler {

	public void openLink(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
