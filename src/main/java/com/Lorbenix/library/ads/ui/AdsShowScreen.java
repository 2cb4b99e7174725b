/*
 * Activity that shows the ad items from the static AdsState.adItems list in a grid and starts an
 * ad-config fetch when it is created. It closes from its back button or the system back key, and
 * its more-apps button opens the store page through AdUtils.
 */
package com.Lorbenix.library.ads.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.Lorbenix.library.ads.R;
import com.Lorbenix.library.ads.adapter.AdsGridAdapter;
import com.Lorbenix.library.ads.loader.AdsState;
import com.Lorbenix.library.ads.prefs.AdUtils;

public class AdsShowScreen extends Activity {

    private GridView gridAds;
    private AdsGridAdapter adsAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoshop_main_ads_gui);

        this.gridAds= (GridView) findViewById(R.id.grid_all_ads);

        // refreshAds only calls notifyDataSetChanged on this adapter and hands it no new items, so
        // the grid keeps showing whatever the adapter holds from this list.
        adsAdapter = new AdsGridAdapter(this, AdsState.adItems);

        this.gridAds.setAdapter(adsAdapter);

        AdUtils.fetchAdConfig(this,false);

    }

    protected void onDestroy() {
        super.onDestroy();

    }

    protected void onResume() {
        super.onResume();


    }

    protected void onPause() {
        super.onPause();
    }


    public void onBackMainClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void onMoreAppClick(View v) {
      AdUtils.openPlayStore(this);
    }

    public void refreshAds() {
        this.adsAdapter.notifyDataSetChanged();
    }
}
