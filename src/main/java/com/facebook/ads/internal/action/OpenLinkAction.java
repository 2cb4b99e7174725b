/*
 * Handles an open-link click: it logs the click through trackAndLog, then opens the URL held in
 * the URI's link query parameter via AdUtils.openUrl with a new LinkHandler, and reports OPEN_LINK
 * as its action type.
 */
package com.facebook.ads.internal.action;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.util.ActionUtils;
import com.facebook.ads.internal.util.AdUtils;
import com.facebook.ads.internal.util.LinkHandler;

import java.util.Map;

public class OpenLinkAction extends BaseClickAction {
    private static final String TAG = OpenLinkAction.class.getSimpleName();
    private final Uri uri;
    private final String placementId;
    private final Context context;
    private final Map<String, String> params;

    public OpenLinkAction(Context context, String placementId, final Uri uri, final Map<String, String> params) {
        this.context = context;
        this.placementId = placementId;
        this.uri = uri;
        this.params = params;
    }

    @Override
    public void execute() {
        // Logging runs first, so the click is recorded even when opening the link fails.
        trackAndLog(context, placementId, params);
        // Any exception from parsing or opening the link is logged at debug level with the full
        // URI and then swallowed, so execute does not throw here.
        try {
            AdUtils.openUrl(new LinkHandler(), context, Uri.parse((uri.getQueryParameter("link"))), placementId);
        } catch (Exception e) {
            Log.d(TAG, "Failed to open link url: " + uri.toString(), e);
        }
    }

    @Override
    public ActionUtils.ActionType getActionType() {
        return ActionUtils.ActionType.OPEN_LINK;
    }
}
