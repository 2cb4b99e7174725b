/*
 * Shows a long custom toast with a speech-bubble message and an animated hand figure, anchored to
 * the bottom left or bottom right of the screen. showToast picks a side at random and delegates to
 * showToastWithGravity, which builds the view on the UI thread. getToastAnimation both loads the
 * hand animation for that side and sets the toast's position, so the toast's placement depends on
 * that call being made.
 */
package com.Lorbenix.library.ads.loader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Lorbenix.library.ads.R;

import java.util.Random;

/**
 * Toast的工具类
 *
 */
public class ToastUtils {
    /**
     * These layout IDs double as side markers: popLayoutId is compared against them to choose the
     * figure image, the animation and the position.
     */
    public static final int toastLeft = R.layout.photoshop_app_toast_left;
    public static final int toastRight = R.layout.photoshop_app_toast_right;

    private static void setAndroidLeftImage(ImageView iv_android) {
        iv_android.setImageResource(R.drawable.photoshop_android_left);
    }

    private static void setAndroidRightImage(ImageView iv_android) {
        iv_android.setImageResource(R.drawable.photoshop_android_right);
    }

    public static void showToast(final Activity activity, String str) {
        Random random = new Random();
        // nextInt(2) yields 0 or 1, so each side comes up about half the time: 0 picks left, and 1
        // falls to default and picks right.
        int i = random.nextInt(2);
        switch (i) {
            case 0:
                //左边
                showToastWithGravity(activity, str, toastLeft, Gravity.CENTER);
                break;
            default:
                //右边
                showToastWithGravity(activity, str, toastRight, Gravity.CENTER);
                break;
        }
    }

    /**
     * 显示吐司
     *
     * @param popLayoutId R.layout.photoshop_app_toast_left or R.layout.photoshop_app_toast_right
     * @param gravity     文字的对齐方式
     */
    public static void showToastWithGravity(final Activity activity, final String msg, final int popLayoutId, final int gravity) {
        // Posted to the UI thread so callers may use this from any thread; the toast appears once
        // the current UI work has finished.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The layout is expected to contain tv_message_ct, iv_androidbot and
                    // iv_handbot. If one is missing, findViewById returns null, the resulting
                    // exception is caught below, and no toast is shown.
                    View ly = activity.getLayoutInflater().inflate(popLayoutId, (ViewGroup) activity.findViewById(R.id.layout_main_toast));
                    TextView tv_message = (TextView) ly.findViewById(R.id.tv_message_ct); // 获得气泡中的消息TextView
                    ImageView iv_android = (ImageView) ly.findViewById(R.id.iv_androidbot);
                    ImageView iv_hand = (ImageView) ly.findViewById(R.id.iv_handbot);
                    tv_message.setText(msg);

                    tv_message.setGravity(gravity);
                    // Any ID other than toastLeft, including unrelated layouts, gets the
                    // right-facing figure.
                    if (popLayoutId == toastLeft) {
                        setAndroidLeftImage(iv_android);
                    } else {
                        setAndroidRightImage(iv_android);
                    }
                    final Toast popToast = new Toast(activity);
                    popToast.setView(ly);
                    popToast.setDuration(Toast.LENGTH_LONG);

                    // getToastAnimation also sets the toast gravity, so when the hand is GONE the
                    // toast keeps the platform's default position.
                    if (iv_hand.getVisibility() != View.GONE) {
                        Animation animation = getToastAnimation(activity, popToast, popLayoutId);
                        iv_hand.startAnimation(animation);
                    }
                    popToast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns the slide animation for the given side and, as a side effect, moves the toast to
     * that bottom corner with zero offset. For an ID matching neither constant it returns null and
     * leaves the gravity unchanged.
     */
    @SuppressLint("RtlHardcoded")
    public static Animation getToastAnimation(Activity activity, Toast toast, int layoutId) {
        Animation anim = null;
        if (layoutId == toastLeft) {
            anim = AnimationUtils.loadAnimation(activity, R.anim.photoshop_anim_toast_left);
            toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
        if (layoutId == toastRight) {
            toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            anim = AnimationUtils.loadAnimation(activity, R.anim.photoshop_anim_toast_right);
        }
        return anim;
    }

}
