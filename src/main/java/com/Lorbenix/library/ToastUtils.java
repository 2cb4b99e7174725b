/*
 * Shows a long custom error toast with a robot figure and a message, on the left or right side.
 * The public entry points lead into two showToast overloads, one for a plain string and one for a
 * string resource, that build the same view on the UI thread. createRobotAnimation moves the toast
 * to the matching bottom corner and returns the hand animation for that side. Any exception while
 * building is printed and no toast is shown.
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

public class ToastUtils {

	public static final int leftErrorLayout = R.layout.photoqueen_toast_left_error;
	public static final int rightErrorLayout = R.layout.photoqueen_toast_right_error;

	public static void showError(final Activity activity, final int stringId) {
		// Always uses the left layout, so only the body image differs from call to call.
		showToast(activity, stringId, leftErrorLayout, Gravity.CENTER);
	}

	public static void showRandomError(final Activity activity, String msg) {
		// nextInt(2) returns 0 or 1, giving each side an even chance.
		int randomIndex = new Random().nextInt(2);
		switch (randomIndex) {
			case 0:
				showToast(activity, msg, leftErrorLayout, Gravity.CENTER);
				break;
			default:
				showToast(activity, msg, rightErrorLayout, Gravity.CENTER);
				break;
		}
	}

	/**
	 * The layout id chooses the body image: leftErrorLayout gets a random left figure and every
	 * other id gets the right one.
	 */
	public static void showToast(final Activity activity, final String text, final int layout, final int gravity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					LayoutInflater inflater = activity.getLayoutInflater();
					View toastView = inflater.inflate(layout, (ViewGroup) activity.findViewById(R.id.root_layout_toast));
					TextView tvContent = (TextView) toastView.findViewById(R.id.tv_content_toast);
					ImageView handImageView = (ImageView) toastView.findViewById(R.id.img_hand_robot);
					ImageView bodyImageView = (ImageView) toastView.findViewById(R.id.img_body_robot);
					tvContent.setText(text);
					tvContent.setGravity(gravity);
					if (layout == leftErrorLayout)
						setLeftRobotImage(bodyImageView);
					else
						setRightRobotImage(bodyImageView);
					Toast toast = new Toast(activity);
					toast.setView(toastView);
					toast.setDuration(Toast.LENGTH_LONG);
					if (handImageView.getVisibility() != View.GONE)
						handImageView.startAnimation(createRobotAnimation(activity, toast, layout));
					toast.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same steps as the string overload, except the text is looked up from the resource id on the
	 * UI thread; a missing id throws there and is caught below.
	 */
	public static void showToast(final Activity activity, final int stringId, final int layout, final int gravity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					LayoutInflater inflater = activity.getLayoutInflater();
					View toastView = inflater.inflate(layout, (ViewGroup) activity.findViewById(R.id.root_layout_toast));
					TextView tvContent = (TextView) toastView.findViewById(R.id.tv_content_toast);
					ImageView handImageView = (ImageView) toastView.findViewById(R.id.img_hand_robot);
					ImageView bodyImageView = (ImageView) toastView.findViewById(R.id.img_body_robot);
					tvContent.setText(activity.getString(stringId));
					tvContent.setGravity(gravity);
					if (layout == leftErrorLayout)
						setLeftRobotImage(bodyImageView);
					else
						setRightRobotImage(bodyImageView);
					Toast toast = new Toast(activity);
					toast.setView(toastView);
					toast.setDuration(Toast.LENGTH_LONG);
					// Corner placement happens inside createRobotAnimation, so without a visible
					// hand view the toast keeps its default position.
					if (handImageView.getVisibility() != View.GONE)
						handImageView.startAnimation(createRobotAnimation(activity, toast, layout));
					toast.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@SuppressLint("RtlHardcoded")
	public static Animation createRobotAnimation(Activity activity, Toast toast, int layoutId) {
		Animation animation;
		if (layoutId == leftErrorLayout) {
			animation = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_retorehandrobo_toast_left2);
			toast.setGravity(Gravity.LEFT | Gravity.BOTTOM, 0, 0);
		} else {
			animation = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_retorehandrobo_toast_right2);
			toast.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
		}
		return animation;
	}

	private static void setRightRobotImage(ImageView bodyImageView) {
		bodyImageView.setImageResource(R.drawable.photoqueen_robot_r2_1);
	}

	private static void setLeftRobotImage(ImageView bodyImageView) {
		// Of 12 equal draws, 0 to 4 pick one image each and the other 7 fall to the default, so
		// the default shows 7 times in 12.
		int randomIndex = new Random().nextInt(12);
		switch (randomIndex) {
			case 0:
				bodyImageView.setImageResource(R.drawable.photoqueen_robot_l1_2);
				break;
			case 1:
				bodyImageView.setImageResource(R.drawable.photoqueen_robot_l1_3);
				break;
			case 2:
				bodyImageView.setImageResource(R.drawable.photoqueen_robot_l1_4);
				break;
			case 3:
				bodyImageView.setImageResource(R.drawable.photoqueen_robot_l1_5);
				break;
			case 4:
				bodyImageView.setImageResource(R.drawable.photoqueen_robot_l1_c);
				break;
			default:
				bodyImageView.setImageResource(R.drawable.photoqueen_robot_l1_1);
				break;
		}
	}

}
