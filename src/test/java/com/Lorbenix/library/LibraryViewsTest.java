/*
 * Robolectric tests of the library's custom views, each run on a plain Activity built fresh before
 * every test. ToastUtils and RobotSuccessToast show toasts with a custom view whose text and robot
 * image are read back by robotOfLatestToast, which reports the drawable resource the image came
 * from. PhotoqueenTextFont must load its typeface from the asset path in its Font attribute.
 * PhotoqueenCheckableLinearLayout must pass its checked state to and from its first child.
 */
package com.Lorbenix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The library's robot toasts, font TextView and checkable layout. */
@RunWith(RobolectricTestRunner.class)
public class LibraryViewsTest {
	/**
	 * The robots a left-side error toast may show; the pick can vary, so tests check membership
	 * rather than one id.
	 */
	private static final List<Integer> LEFT_ERROR = Arrays.asList(R.drawable.photoqueen_robot_l1_1,
			R.drawable.photoqueen_robot_l1_2, R.drawable.photoqueen_robot_l1_3, R.drawable.photoqueen_robot_l1_4,
			R.drawable.photoqueen_robot_l1_5, R.drawable.photoqueen_robot_l1_c);
	/**
	 * The robots a left-side success toast may show, checked the same way.
	 */
	private static final List<Integer> LEFT_SUCCESS = Arrays.asList(R.drawable.photoqueen_robot_l2_1,
			R.drawable.photoqueen_robot_l2_2, R.drawable.photoqueen_robot_l2_3, R.drawable.photoqueen_robot_l2_4,
			R.drawable.photoqueen_robot_l2_5, R.drawable.photoqueen_robot_l2_c);
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Checks the latest toast shows the message and a robot picture, and returns the picture. */
	private static int robotOfLatestToast(String message) {
		View view = ShadowToast.getLatestToast().getView();
		assertEquals(message, ((TextView) view.findViewById(R.id.tv_content_toast)).getText().toString());
		ImageView body = (ImageView) view.findViewById(R.id.img_body_robot);
		// getCreatedFromResId gives the resource id the drawable was loaded from, so the picture
		// is compared as an id.
		return shadowOf(body.getDrawable()).getCreatedFromResId();
	}

	private static int gravityOfLatestToast() {
		return ShadowToast.getLatestToast().getGravity();
	}

	@Test
	public void errorToastsShowTheMessageWithTheRobot() {
		ToastUtils.showError(activity, R.string.cat_face_check_wifi_title);
		assertTrue(LEFT_ERROR.contains(robotOfLatestToast(activity.getString(R.string.cat_face_check_wifi_title))));
		// The layout decides the side, not the gravity passed in: the left layout sits at
		// LEFT|BOTTOM, and the right one at RIGHT|BOTTOM even though CENTER was asked.
		assertEquals(Gravity.LEFT | Gravity.BOTTOM, gravityOfLatestToast());

		ToastUtils.showToast(activity, "right", ToastUtils.rightErrorLayout, Gravity.CENTER);
		assertEquals(R.drawable.photoqueen_robot_r2_1, robotOfLatestToast("right"));
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, gravityOfLatestToast());

		// Ten random picks, each of which must use a left error robot or the right robot.
		for (int i = 0; i < 10; i++) {
			ToastUtils.showRandomError(activity, "random " + i);
			int robot = robotOfLatestToast("random " + i);
			assertTrue(LEFT_ERROR.contains(robot) || robot == R.drawable.photoqueen_robot_r2_1);
		}
	}

	@Test
	public void successToastsShowTheMessageWithTheRobot() {
		RobotSuccessToast.showToast(activity, "left", RobotSuccessToast.leftSuccessLayout, Gravity.CENTER);
		assertTrue(LEFT_SUCCESS.contains(robotOfLatestToast("left")));
		assertEquals(Gravity.LEFT | Gravity.BOTTOM, gravityOfLatestToast());

		RobotSuccessToast.showToast(activity, "right", RobotSuccessToast.rightSuccessLayout, Gravity.CENTER);
		assertEquals(R.drawable.photoqueen_robot_r2_1, robotOfLatestToast("right"));
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, gravityOfLatestToast());

		for (int i = 0; i < 10; i++) {
			RobotSuccessToast.showRandomSuccess(activity, "random " + i);
			int robot = robotOfLatestToast("random " + i);
			assertTrue(LEFT_SUCCESS.contains(robot) || robot == R.drawable.photoqueen_robot_r2_1);
		}
		// Success toasts last LENGTH_LONG.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void textFontTakesTheTypefaceOfItsFontAttribute() {
		PhotoqueenTextFont text = new PhotoqueenTextFont(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.Font, "fonts/victoria.ttf").build());
		// The expected typeface is loaded from the same asset; the two are compared by family
		// name, because they are separate Typeface objects.
		Typeface expected = Typeface.createFromAsset(activity.getAssets(), "fonts/victoria.ttf");
		assertEquals(shadowOf(expected).getFontDescription().getFamilyName(),
				shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
		assertNotEquals(Typeface.DEFAULT, text.getTypeface());
	}

	@Test
	public void checkableLayoutChecksThroughItsFirstChild() {
		PhotoqueenCheckableLinearLayout row = new PhotoqueenCheckableLinearLayout(activity, null);
		CheckBox box = new CheckBox(activity);
		row.addView(box);
		row.addView(new TextView(activity));
		// The row is built in code, not inflated, so onFinishInflate is called by hand after both
		// children are added, letting the row find its first child, the CheckBox.
		row.onFinishInflate();
		row.setChecked(true);
		assertTrue(box.isChecked());
		row.toggle();
		assertFalse(row.isChecked());
		// Checking the box directly is also seen by the row, so the checked state lives in the
		// child.
		box.setChecked(true);
		assertTrue(row.isChecked());
	}
}
