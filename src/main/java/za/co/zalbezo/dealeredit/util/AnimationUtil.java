/*
 * Slides a stock list row sideways with an ObjectAnimator to show or hide the delete image behind
 * it, and defines shared animator property names and alpha endpoints.
 */
package za.co.zalbezo.dealeredit.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import za.co.zalbezo.dealeredit.R;

public final class AnimationUtil {

    /**
     * Property names must match View setters such as setTranslationX, because ObjectAnimator finds
     * the setter from this string.
     */
    public static final String ANIMATION_PROPERTY_TRANSLATION_X = "translationX";
    public static final String ANIMATION_PROPERTY_TRANSLATION_Y = "translationY";
    public static final String ANIMATION_PROPERTY_ALPHA = "alpha";
    public static final float ALPHA_ANIMATION_TRANSPARENT = 0.0f;
    public static final float ALPHA_ANIMATION_NON_TRANSPARENT = 1.0f;
    public static final String ANIMATION_PROPERTY_SCALE_X = "scaleX";
    public static final String ANIMATION_PROPERTY_SCALE_Y = "scaleY";

    private AnimationUtil() {
    }

    /**
     * With revealImages true the view moves from 0 to minus the delete image width in pixels,
     * shifting it left; false runs the reverse and ends at 0. Both branches start from fixed
     * values, so a view not already at the start position jumps there first.
     */
    public static void translateStockItemHorizontally(Context context, View view, long translationDuration, boolean revealImages) {
        ObjectAnimator animator;

        if (revealImages) {
            animator = ObjectAnimator.ofFloat(view, ANIMATION_PROPERTY_TRANSLATION_X, 0, -context.getResources().getDimension(R.dimen.stock_list_item_delete_image_width));
        } else {
            animator = ObjectAnimator.ofFloat(view, ANIMATION_PROPERTY_TRANSLATION_X, -context.getResources().getDimension(R.dimen.stock_list_item_delete_image_width), 0);
        }

        animator.setDuration(translationDuration);
        animator.start();
    }

}
