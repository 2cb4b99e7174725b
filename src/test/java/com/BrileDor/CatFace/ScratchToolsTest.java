package com.BrileDor.CatFace;

import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import com.BrileDor.CatFace.dialog.DrawingDialog;
import com.BrileDor.CatFace.ui.CatFaceCreativeActivity;
import com.BrileDor.CatFace.utils.PhotoUtils.StickerType;
import com.BrileDor.CatFace.widget.CatFaceDrawingView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchToolsTest {
	static void stroke(View view, float fromX, float toX, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, y, 0));
	}
	static int pixel(View view, int x, int y) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot.getPixel(x, y);
	}
	@Test
	public void clear() throws Exception {
		TestDevice.install();
		CatFaceCreativeActivity editor = Robolectric.buildActivity(CatFaceCreativeActivity.class, new Intent(RuntimeEnvironment.getApplication(), CatFaceCreativeActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		editor.loadStyleGroup(StickerType.PAINT_TOOL);
		shadowOf(Looper.getMainLooper()).idle();
		DrawingDialog paint = (DrawingDialog) ShadowDialog.getLatestDialog();
		CatFaceDrawingView canvas = paint.getDrawingView();
		System.out.println("SIZE " + canvas.getWidth() + "x" + canvas.getHeight());
		stroke(canvas, 20, 120, 40);
		System.out.println("PIXEL " + Integer.toHexString(pixel(canvas, 70, 40)));
		canvas.setErase(true);
		stroke(canvas, 60, 80, 40);
		System.out.println("PIXEL erased " + Integer.toHexString(pixel(canvas, 70, 40)));
		java.lang.reflect.Field f = CatFaceDrawingView.class.getDeclaredField("canvasBitmap"); f.setAccessible(true);
		System.out.println("BITMAP " + Integer.toHexString(((Bitmap) f.get(canvas)).getPixel(70, 40)) + " " + canvas.isHardwareAccelerated() + " " + canvas.getLayerType());
	}
}
