/*
 * Shows the app's settings from an XML preference resource. The fullscreen preference is applied
 * to the window while the activity is being created. Changing that preference restarts the screen
 * so the flag is read again. A restart marker written in onPause is handled by
 * onSharedPreferenceChanged, which removes the marker and restarts the screen while the listener
 * is still registered. Back returns to the splash screen and ends this task's activities.
 */
package com.BrileDor.CatFace.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.BrileDor.CatFace.R;
import com.BrileDor.CatFace.utils.PhotoUtils;
import com.BrileDor.CatFace.utils.PrefReader;
import com.BrileDor.CatFace.utils.PrefWriter;

@SuppressWarnings("deprecation")
public class CatFaceSettingActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener, OnPreferenceChangeListener {

    /**
     * Starts a new instance before finishing this one; the new instance's onCreate reads the
     * fullscreen setting again.
     */
    private void restartActivity() {
        Intent intent = new Intent(this, CatFaceSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
    
	@Override
	public void onBackPressed() {
	    // Clears everything above the splash screen, then finishAffinity ends this activity and
	    // the ones below it in the task that share its affinity.
	    Intent intent = new Intent(this, CatFaceSplashActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	    finishAffinity();
	}

    public void onCreate(Bundle savedInstanceState) {
        // The window flag has to be set before super.onCreate and the content are created; when
        // the preference is missing, it defaults to not fullscreen.
        if (PrefReader.getBoolean(PhotoUtils.PREF_FULLSCREEN, false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_preferences);
    }

    protected void onPause() {
        // Unregistered first, so the marker written here does not restart the screen on the way out.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        PrefWriter.putBoolean(this, PhotoUtils.PREF_SETTING_RESTART, true);
        super.onPause();
    }

    public boolean onPreferenceChange(Preference preference, Object obj) {
        // Returning false rejects the new value for any preference this listener is attached to.
        return false;
    }

    public void onResume() {
        // Paired with the unregister in onPause, so changes are only handled while this screen is
        // in front.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The fullscreen flag is only applied in onCreate, so a change takes effect only through a
        // restart.
        if (key.equals(PhotoUtils.PREF_FULLSCREEN)) {
            restartActivity();
        }
        // The marker key is removed before restarting, with the listener unregistered first so the
        // removal does not restart a second time.
        if (key.equals(PhotoUtils.PREF_SETTING_RESTART)) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            PrefWriter.remove(this, PhotoUtils.PREF_SETTING_RESTART);
            restartActivity();
        }
    }
}
