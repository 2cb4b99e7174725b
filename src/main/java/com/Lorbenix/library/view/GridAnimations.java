/*
 * Installs a layout animation loaded from a resource on a grid, staggering the start of its
 * children.
 */
package com.Lorbenix.library.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;

import com.Lorbenix.library.R;

public class GridAnimations {

    public static void applyListAnimation(Context context, GridView gridView)
    {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.photoqueen_anim_listgame_alpha);
        LayoutAnimationController controller=null;

        if(animation!=null) {
            // The 0.1 delay starts each child's animation a tenth of the animation's duration
            // after the previous child's; if loading returns null, the grid is left unchanged.
            controller = new LayoutAnimationController(animation,0.1f );
            gridView.setLayoutAnimation(controller);
        }
    }
}
