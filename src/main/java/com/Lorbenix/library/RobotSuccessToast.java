/*
 * Shows a long custom toast with a robot figure and a message, choosing a left or a right layout
 * at random. showRandomSuccess picks the side and showToast builds and shows the toast on the UI
 * thread. createRobotAnimation moves the toast to a bottom corner and returns the hand animation
 * for that side. Any exception while building is printed and no toast is shown.
 */
package com.Lorbenix.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class RobotSuccessToast {

	/**
	 * These two ids are the only layouts the other methods tell apart; showToast gives any other
	 * layout the right-side body image.
	 */
	public static final int leftSuccessLayout = R.layout.photoqueen_toast_left_suces;
	public static final int rightSuccessLayout = R.layout.photoqueen_toast_right_suces;

	@SuppressLint("RtlHardcoded")
	public static Animation createRobotAnimation(Activity activity, Toast toast, int layoutId) {
		Animation animation = null;
		if (layoutId == leftSuccessLayout) {
			animation = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_retorehandrobo_toast_left2);
			toast.setGravity(Gravity.LEFT | Gravity.BOTTOM, 0, 0);
		}
		if (layoutId == rightSuccessLayout) {
			toast.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
			animation = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_retorehandrobo_toast_right2);
		}
		return animation;
	}

	public static void showRandomSuccess(Activity activity,String text) {
		// nextInt(2) returns 0 or 1, so each side has an even chance; the gravity passed on aligns
		// the text, not the toast.
		int randomIndex = new Random().nextInt(2);
		switch (randomIndex) {
			case 0:
				showToast(activity, text, leftSuccessLayout, Gravity.CENTER);
				break;
			default:
				showToast(activity, text, rightSuccessLayout, Gravity.CENTER);
				break;
		}
	}

	public static void showToast(final Activity activity, final String msg, final int layout,
								  final int gravity) {
		// Posting to the UI thread lets callers use this from any thread; on the UI thread it runs
		// right away.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					LayoutInflater inflater = activity.getLayoutInflater();
					View toastView = inflater.inflate(layout, (ViewGroup) activity.findViewById(R.id.root_layout_toast));
					TextView tvContent = (TextView) toastView.findViewById(R.id.tv_content_toast);
					ImageView bodyImageView = (ImageView) toastView.findViewById(R.id.img_body_robot);
					ImageView handImageView = (ImageView) toastView.findViewById(R.id.img_hand_robot);
					tvContent.setText(msg);
					tvContent.setGravity(gravity);
					if (layout == leftSuccessLayout)
						setLeftRobotImage(bodyImageView);
					else
						setRightRobotImage(bodyImageView);
					Toast toast = new Toast(activity);
					toast.setView(toastView);
					toast.setDuration(Toast.LENGTH_LONG);
					// The corner placement happens inside createRobotAnimation, so a toast whose
					// hand view is GONE keeps its default position.
					if (handImageView.getVisibility() != View.GONE)
						handImageView.startAnimation(createRobotAnimation(activity, toast, layout));
					toast.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void setLeftRobotImage(ImageView bodyImageView) {
		// Of 12 equal draws, 0 to 4 each pick one image, a 1 in 12 chance each, and the other 7
		// fall to the default, which shows 7 times in 12.
		int randomIndex = new Random().nextInt(12);
		switch (randomIndex) {
			case 0:
				bodyImageView.setImageResource(R.drawable.photoqueen_robot_l2_2);
				break;
			case 1:
				bodyImageView.setImageResource(R.drawable.photoqueen_robot_l2_3);
				break;
			case 2:
				bodyImageView.setImageResource(R.drawable.photoqueen_robot_l2_4);
				break;
			case 3:
				bodyImageView.setImageResource(R.drawable.photoqueen_robot_l2_5);
				break;
			case 4:
				bodyImageView.setImageResource(R.drawable.photoqueen_robot_l2_c);
				break;
			default:
				bodyImageView.setImageResource(R.drawable.photoqueen_robot_l2_1);
				break;
		}
	}

	private static void setRightRobotImage(ImageView bodyImageView) {
		bodyImageView.setImageResource(R.drawable.photoqueen_robot_r2_1);
	}
}
