/*
 * Enqueues an analytics event described by a URI instead of opening anything: the event type and
 * an optional priority come from the URI's query parameters, and params travel as the event data.
 * It does not call trackAndLog, and its action type is null.
 */
package com.facebook.ads.internal.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.ads.internal.analytics.AnalyticsLogger;
import com.facebook.ads.internal.analytics.EventPriority;
import com.facebook.ads.internal.util.ActionUtils;

import java.util.Map;

public class LogEventAction extends BaseClickAction {
    private static final String TAG = LogEventAction.class.getSimpleName();
    private final Uri uri;
    private final String placementId;
    private final Context context;
    private final Map<String, String> params;

    public LogEventAction(Context context, String placementId, final Uri uri, final Map<String, String> params) {
        this.context = context;
        this.placementId = placementId;
        this.uri = uri;
        this.params = params;
    }

    @Override
    public void execute() {
        AnalyticsLogger logger = AnalyticsLogger.getInstance(context);
        EventPriority priority = EventPriority.IMMEDIATE;
        String priorityString = uri.getQueryParameter("priority");

        if (!TextUtils.isEmpty(priorityString)) {
            try {
                // The priority parameter is an ordinal into EventPriority, so "0" picks the first
                // constant; non-numeric, negative or out-of-range values throw, are caught, and
                // leave IMMEDIATE.
                priority = EventPriority.values()[Integer.valueOf(priorityString)];
            } catch (Exception exception) {
                // Keep the default priority.
            }
        }

        // A missing type query parameter is passed on as null.
        logger.enqueueEvent(placementId, params, uri.getQueryParameter("type"), priority);
    }

    @Override
    public ActionUtils.ActionType getActionType() {
        return null;
    }
}
