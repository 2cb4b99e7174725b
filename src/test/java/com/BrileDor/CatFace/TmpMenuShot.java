package com.BrileDor.CatFace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.BrileDor.CatFace.ui.CatFaceSplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpMenuShot {
	@Test
	public void shot() throws Exception {
		TestDevice.install();
		CatFaceSplashActivity a = Robolectric.buildActivity(CatFaceSplashActivity.class).setup().get();
		a.findViewById(R.id.btn_menu_chooser).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/home-shots/menu.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
}
