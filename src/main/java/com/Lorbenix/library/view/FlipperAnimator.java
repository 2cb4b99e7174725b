/*
 * Loads four in/out animations once, chosen by an integer animation type, and applies them to a
 * ViewFlipper when moving to a child by its view id. showViewNext installs the right pair and
 * steps forward, and showViewPrevious installs the left pair and steps backward. Each keeps
 * stepping until the id of the current child matches.
 */
package com.Lorbenix.library.view;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.Lorbenix.library.R;

public class FlipperAnimator {
    private Activity activity;
    /**
     * The left pair drives showViewPrevious and the right pair drives showViewNext; for type 2 all
     * four stay null.
     */
    private Animation inRight, outRight, inLeft, outLeft;

    private ViewFlipper flipper;
    private int animationType = 0;


    public FlipperAnimator(Activity activity, ViewFlipper flipper, int animationType) {
        this.activity = activity;
        this.animationType = animationType;
        this.flipper = flipper;
        loadAnimations();
    }

    private void loadAnimations() {
         // Types 0 and 1 load separate left and right sets, while types 3 and 4 use one pair for
         // both directions, so forward and backward flips look the same.
         if (animationType == 0) {
            inLeft = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_trans_in_animation_left);
            outLeft = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_trans_out_animation_left);
            inRight = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_trans_in_animation_right);
            outRight = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_trans_out_animation_right);
        }
        else if (animationType ==4) {
            inLeft = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_bottobar_in_animation);
            outLeft = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_bottobar_out_animation);

            inRight = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_bottobar_in_animation);
            outRight = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_bottobar_out_animation);
        }
        else if (animationType ==1) {
            inLeft = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_trans2_in_animation_left);
            outLeft = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_trans2_out_animation_left);

            inRight = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_trans2_in_animation_right);
            outRight = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_trans2_out_animation_right);
        } else if (animationType == 3) {
            // Type 3 cross-fades: the incoming view fades in while the outgoing one fades out.
            inLeft = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_fadein);
            outLeft = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_fadeout);

            inRight = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_fadein);
            outRight = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_fadeout);
        }
        else if (animationType != 2) {
            inLeft = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf);
            outLeft = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_out_vf);
            inRight = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_in_vf);
            outRight = AnimationUtils.loadAnimation(activity, R.anim.photoqueen_scale_out_vf);
        }
    }

    /**
     * Flips forward until the view with the given id is shown.
     *
     * @param viewId the view id
     */
    public void showViewNext(int viewId) {
        // Each showNext plays these animations, and the flipper wraps past its last child to the
        // first. With four children, the current one at index 2 and the target at index 0, the
        // loop calls showNext twice (2 to 3 to 0).
        flipper.setInAnimation(inRight);
        flipper.setOutAnimation(outRight);
        while (flipper.getCurrentView().getId() != viewId) {
            flipper.showNext();
        }
    }

    public void showViewPrevious(int viewId) {
        flipper.setInAnimation(inLeft);
        flipper.setOutAnimation(outLeft);
        // Mirrors showViewNext going backward; from index 0 the first showPrevious wraps to the
        // last child.
        while (flipper.getCurrentView().getId() != viewId) {
            flipper.showPrevious();
        }
    }


}
