/*
 * Base for ad click actions: each subclass supplies execute and an action type, and may call
 * trackAndLog to record the click in analytics and show a debug message.
 */
package com.facebook.ads.internal.action;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.internal.analytics.AnalyticsLogger;
import com.facebook.ads.internal.util.ActionUtils;
import com.facebook.ads.internal.util.AdUtils;

import java.util.Map;

public abstract class BaseClickAction {
    public abstract void execute();
    public abstract ActionUtils.ActionType getActionType();

    protected void trackAndLog(Context context, String placementId, Map<String, String> clickExtraData) {
        // A null or empty placement ID skips analytics, but the debug message is still shown.
        if (!TextUtils.isEmpty(placementId)) {
            AnalyticsLogger logger =
                    AnalyticsLogger.getInstance(context);

            // TrackedClickAction subclasses are logged as clicks; any other action is logged as a
            // plain event.
            if (this instanceof TrackedClickAction) {
                logger.logClickEvent(placementId, clickExtraData);
            } else {
                logger.logEvent(placementId, clickExtraData);
            }
        }

        AdUtils.displayDebugMessage(context, "Click logged");
    }
}
