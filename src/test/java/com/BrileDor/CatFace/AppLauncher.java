/*
 * Runs the app once and reports its first screen. start serves stubs/content from a ContentServer
 * on the port in PhotoUtils.API_URL, installs TestDevice and launches the manifest's launcher
 * activity. After idling the main looper, it prints the visible text that collectText gathers from
 * the decor view and draws that same view into a PNG.
 */
package com.BrileDor.CatFace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BrileDor.CatFace.server.ContentServer;
import com.BrileDor.CatFace.utils.PhotoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

/**
 * The start command (see README): starts the content-server replacement, then the launcher
 * activity named in the manifest, as a phone would, prints the text the screen shows and writes
 * a screenshot to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// The port comes from the URL the app already requests, so the app reaches this server
		// without any change. A URL with no explicit port makes getPort return -1.
		ContentServer server = ContentServer.start(URI.create(PhotoUtils.API_URL).getPort(), new File("stubs/content"));
		System.out.println("== content server: " + PhotoUtils.API_URL);
		TestDevice.install();
		Application app = RuntimeEnvironment.getApplication();
		// The package manager gives the intent for the activity the manifest marks as launcher,
		// the same one a home screen would start.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume until it is visible. idleFor
		// then advances the paused main looper by 500 ms, so posted and short-delayed work runs
		// before the screen is read.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collectText(root, text);
		System.out.println("== " + launcher.getSimpleName() + " shows:");
		System.out.print(text);

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The screenshot.dir system property overrides the folder, and the file takes the
		// activity's class name.
		File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), launcher.getSimpleName() + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("== screenshot: " + out.getAbsolutePath());
		server.stop();
	}

	/**
	 * Walks the views depth-first in child order. An INVISIBLE or GONE view is skipped together
	 * with its whole subtree. Each visible TextView with non-blank text adds one line: trimmed,
	 * inner newlines turned into spaces, and indented by two spaces. For example, " Hi\nthere "
	 * gives "  Hi there".
	 */
	private static void collectText(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), out);
			}
		}
	}
}
