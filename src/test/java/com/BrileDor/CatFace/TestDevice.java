package com.BrileDor.CatFace;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What a phone gives an installed app, for tests and the start command: a signing certificate on
 * the installed package, mounted storage with granted permissions and a connected (or no) network.
 */
public final class TestDevice {

	/**
	 * Static helpers only.
	 */
	private TestDevice() {
	}

	public static void install() {
		Application app = RuntimeEnvironment.getApplication();
		// The mutable package info is what later getPackageInfo calls return, so the one-entry
		// certificate array is seen there.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[] { new Signature(new byte[] { 0x30, 0x0d, 0x06, 0x09, 0x2a }) };
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		// Every test starts online; offline tests call setOnline(false) after this and before
		// starting a screen.
		setOnline(true);
	}

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper until the condition holds or the time is up (server replies arrive there). */
	public static boolean idleUntil(java.util.function.BooleanSupplier condition, long timeoutMs) {
		// Wall-clock time, not the looper clock, because replies come from real threads.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// Gives those threads time to deliver before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
		// One last check, so a condition met during the final sleep still counts.
		return condition.getAsBoolean();
	}
}
