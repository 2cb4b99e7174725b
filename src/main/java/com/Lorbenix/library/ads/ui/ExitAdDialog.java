/*
 * Dialog that runs in one of two modes. Exit mode asks the user to confirm leaving and shows a
 * horizontal list of AdsState.adItems with exit, cancel and more buttons; request mode shows only
 * a request title. Both modes host a Facebook banner and an AdMob banner. showAdForType picks
 * which network to show from the AdPreferences getMmo value, and the failure callbacks switch to
 * the other network by swapping view visibility. Button clicks dismiss the dialog and report
 * through ExitDialogListener and DismissListener, and destroyAds releases both banners.
 */
package com.Lorbenix.library.ads.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorbenix.library.ads.R;
import com.Lorbenix.library.ads.adapter.AdsListAdapter;
import com.Lorbenix.library.ads.loader.AdsState;
import com.Lorbenix.library.ads.loader.ToastUtils;
import com.Lorbenix.library.ads.prefs.AdPreferences;
import com.Lorbenix.library.ads.prefs.AdUtils;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ExitAdDialog extends Dialog implements  DialogInterface.OnDismissListener,View.OnClickListener {
    private RecyclerView adsList;
    private AdsListAdapter listAdapter;
    private Button cancelButton;
    private Button exitButton;
    private Button moreButton;

    private ExitDialogListener listener;
    private DismissListener closeListener;
    private Activity activity;
    private TextView titleView;
    /**
     * True shows the exit title, the ad list when items exist, and the exit and cancel buttons.
     * False shows the request title and hides the list and all three action buttons.
     */
    private boolean exitMode;

    private RelativeLayout mainAdLayout;
    private RelativeLayout fbAdContainer;
    private com.facebook.ads.AdView fbAdView;
    private AdView  adMobView;
    /**
     * Cleared at the start of showAdForType and set true by the Facebook onAdLoaded callback or by
     * the AdMob onAdLoaded callback that showAdForType installs; it is exposed through isAdLoaded.
     */
    private boolean adLoaded = false;

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    public void setAdLoaded(boolean loaded) {
        this.adLoaded = loaded;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public ExitAdDialog(Activity activity, boolean exitMode, DismissListener closeListener) {
        // setContentView must run before every findViewById below, because the dialog has no views
        // to find until then.
        super(activity, R.style.ad_custom_dialog);
        setContentView(R.layout.photoshop_dialog_gui);
        this.activity = activity;
        this.exitMode = exitMode;
        this.closeListener = closeListener;

        // This close button only dismisses the dialog; unlike the cancel button, it calls neither
        // closeListener nor listener.
        findViewById(R.id.btn_cancel_dialog).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });


        this.adsList= (RecyclerView) this.findViewById(R.id.rv_list_ads);
        this.exitButton= (Button) this.findViewById(R.id.btn_dexit_app);
        this.cancelButton= (Button) this.findViewById(R.id.btn_dcancel_app);
        this.moreButton= (Button) this.findViewById(R.id.btn_dmore_app);
        this.titleView = (TextView) this.findViewById(R.id.title_dialog_exit);



        this.mainAdLayout = (RelativeLayout) this.findViewById(R.id.layout_main_adpp);
        this.fbAdContainer =(RelativeLayout) this.findViewById(R.id.fbAdViewContainer);


        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.adsList.setLayoutManager(layoutManager);
        this.adsList.setHasFixedSize(true);


         listAdapter = new AdsListAdapter(activity);

        this.adsList.setAdapter(listAdapter);

        // In exit mode the list is hidden when there are no ad items. moreButton keeps its layout
        // visibility in this branch.
        if(this.exitMode) {
            if (!AdsState.adItems.isEmpty()) {
                adsList.setVisibility(View.VISIBLE);
                listAdapter.setItems(AdsState.adItems);
            } else {
                adsList.setVisibility(View.GONE);
            }
            exitButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            this.titleView.setText(activity.getText(R.string.photoshop_exit_dialog_title));
        }
        else {
            this.titleView.setText(activity.getText(R.string.photoshop_request_title));

            adsList.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }

        // This listener is replaced a few lines below, and again in showAdForType when the random branch
        // picks AdMob.
        adMobView = (AdView) this.findViewById(R.id.adView);
        adMobView.setAdListener(new AdListener() {
            public void onAdOpened() {
                ExitAdDialog.this.dismiss();
            }
        });

        this.exitButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);

        // The dialog is its own dismiss listener, and onDismiss is empty, so dismissal adds no
        // extra work.
        setOnDismissListener(this);
        adMobView = (AdView) this.findViewById(R.id.adView);
        adMobView.setAdListener(new AdListener() {
            public void onAdOpened() {
                ExitAdDialog.this.dismiss();
            }
        });
        // The Facebook banner is built in code at the 250-height rectangle size with the placement
        // id from AdUtils. It is attached only if the layout has the container, and nothing loads
        // until showFbAd runs.
        fbAdView = new com.facebook.ads.AdView(activity, AdUtils.fbPlacementId,
                com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);

        fbAdView.setAdListener(new com.facebook.ads.AbstractAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad p) {
                super.onAdLoaded(p);
                setAdLoaded(true);
            }

            @Override
            public void onError(com.facebook.ads.Ad p, com.facebook.ads.AdError error) {
                super.onError(p, error);
                showAdMob();
                ExitAdDialog.this.hideFbAd();

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad p) {
                super.onAdClicked(p);
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put(AdUtils.eventFbAdClick, 1);
                AppsFlyerLib.getInstance().trackEvent(activity, AdUtils.eventFbAdClick, eventValue);
            }
        });

        if(fbAdContainer!=null ) {
            fbAdContainer.addView(fbAdView);
        }
    }

    /**
     * Applies the same visibility rule as the exit-mode branch of the constructor, but without
     * checking exitMode, so calling it in request mode can show the list.
     */
    public void refreshAdList() {

        if (!AdsState.adItems.isEmpty()) {
            adsList.setVisibility(View.VISIBLE);
            listAdapter.setItems(AdsState.adItems);
        } else {
            adsList.setVisibility(View.GONE);
        }

    }

    public void hideFbAd() {
        if (fbAdContainer !=null && fbAdContainer.getVisibility() != View.GONE)
        {
            fbAdContainer.setVisibility(View.GONE);
        }
    }

    public void showFbAd() {
        // The container is made visible even when there is no network; a load is requested only
        // when AdUtils reports connectivity, and any exception is printed rather than thrown.
        try {
            if (fbAdContainer !=null) {
                if (fbAdContainer.getVisibility() != View.VISIBLE) {
                    fbAdContainer.setVisibility(View.VISIBLE);
                }
                if (fbAdView != null && AdUtils.isNetworkAvailable(this.activity)) {
                    fbAdView.loadAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideAdMob() {
        if (adMobView != null && adMobView.getVisibility() != View.GONE) {
            adMobView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a new request only when none is in flight and the network is up, then makes the view
     * visible either way, so when offline the view is shown without a new request.
     */
    public void showAdMob() {
        if (adMobView != null) {
            if (!adMobView.isLoading() && AdUtils.isNetworkAvailable(this.activity))
                adMobView.loadAd(AdUtils.buildAdRequest(this.activity));

            if (adMobView.getVisibility() != View.VISIBLE) {
                adMobView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the banner from getMmo. For digit1 or digit2, nextInt(2) picks AdMob on 1 and Facebook
     * on 0, and Facebook alone when adMobView is null. For digit0 or digit3 it shows Facebook. Any
     * other value changes no visibility and leaves adLoaded false until a callback sets it.
     */
    public void showAdForType()
    {
        setAdLoaded(false);
        if (AdPreferences.getInstance().getMmo().equals(AdUtils.digit2) ||
                AdPreferences.getInstance().getMmo().equals(AdUtils.digit1)) {
              if(adMobView !=null ) {

                    Random random = new Random();
                    int randomIndex= random.nextInt(2);
                    if(randomIndex==1) {
                        showAdMob();
                        // This listener replaces the constructor's, so from here on opening the
                        // AdMob ad only logs an event and no longer dismisses the dialog.
                        adMobView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                // A network error leaves the AdMob view as it is; any other
                                // failure code switches to the Facebook banner.
                                if(errorCode !=AdRequest.ERROR_CODE_NETWORK_ERROR) {
                                    hideAdMob();
                                    showFbAd();
                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // A successful AdMob load hides the Facebook container and marks
                                // the ad as loaded.
                                hideFbAd();
                                setAdLoaded(true);
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                eventValue.put(AdUtils.eventAdmobAdOpen, 1);
                                AppsFlyerLib.getInstance().trackEvent(activity, AdUtils.eventAdmobAdOpen, eventValue);
                            }
                        });
                    }
                else {
                        showFbAd();
                        hideAdMob();
                    }

                }
                else {
                    showFbAd();

                }

                }

        else if (AdPreferences.getInstance().getMmo().equals(AdUtils.digit0) ||
               AdPreferences.getInstance().getMmo().equals(AdUtils.digit3)) {
            showFbAd();
            hideAdMob();
        }
    }

    /**
     * Exceptions are printed rather than thrown, and an exception in the Facebook destroy skips
     * the AdMob destroy.
     */
    public void destroyAds() {

        try {
            if (fbAdView != null) {
                fbAdView.destroy();
            }
            if (adMobView != null)
                adMobView.destroy();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cancel callback runs before the default back handling, which cancels the dialog when it
     * is cancelable; closeListener is not notified on this path.
     */
    public void onBackPressed() {
        listener.onCancelClick();
        super.onBackPressed();
    }




    /**
     * Exit dismisses the dialog and reports onExitClick without calling closeListener. Cancel and
     * more call closeListener.onClose first, then dismiss, then their listener callback.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.btn_dexit_app) {
            dismiss();
            this.listener.onExitClick();
        }
        else if (v.getId() == R.id.btn_dcancel_app ) {
            this.closeListener.onClose();
            dismiss();

            this.listener.onCancelClick();
        }

        // This is a separate if rather than else-if, but the ids differ, so at most one branch
        // runs per click. After the callbacks and the tracking event, AdsShowScreen starts in a
        // new task when the network is up; otherwise a connection-error toast is shown.
        if (v.getId() == R.id.btn_dmore_app) {
            this.closeListener.onClose();
            dismiss();
            this.listener.onMoreClick();
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AdUtils.eventMoreAppClick, 1);
            AppsFlyerLib.getInstance().trackEvent(this.activity, AdUtils.eventMoreAppClick, eventValue);
            if (AdUtils.isNetworkAvailable(this.activity))
                this.activity.startActivity(new Intent(this.activity, AdsShowScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            else
                ToastUtils.showToast(this.activity, this.activity.getString(R.string.photoshop_error_connect));
        }
    }

    public void onDismiss(DialogInterface dialog) {
    }

 /**
  * listener is used without a null check in onClick and onBackPressed, so setListener must be
  * called before the user can press exit, cancel, more or back.
  */
 public interface  ExitDialogListener {

        public abstract void onExitClick();

        public abstract void onCancelClick();

        public abstract void onMoreClick();
    }

    /**
     * Only the cancel and more buttons call this, before the dialog is dismissed.
     */
    public interface DismissListener {

        public abstract void onClose();

    }
}
