package za.co.zalbezo.dealeredit.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.CommandWrapper;
import za.co.zalbezo.dealeredit.command.LogoutCommand;
import za.co.zalbezo.dealeredit.command.StartActivityCommand;
import za.co.zalbezo.dealeredit.ui.activity.FaqActivity;

/**
 * Custom navigation drawer which is revealed by scaling and sliding aside a given view group.
 */
public class CustomNavigationDrawerView extends RelativeLayout {
    /**
     * Durations are in milliseconds: a short overshoot phase followed by a longer settle phase.
     */
    private static final int ANIMATION_DURATION_SHORT = 200;
    private static final int ANIMATION_DURATION_LONG = 500;
    /**
     * Opening shrinks the content to 75% and then settles at 80%. Closing overshoots scaleY to
     * 103% before settling at 100%.
     */
    private static final float SCALE_REDUCTION_FINAL_VALUE = 0.8f;
    private static final float SCALE_REDUCTION_OVERSHOOT_VALUE = 0.75f;
    private static final float SCALE_ENLARGEMENT_FINAL_VALUE = 1.0f;
    private static final float SCALE_ENLARGEMENT_OVERSHOOT_VALUE = 1.03f;
    private static final float TRANSLATE_FINAL_VALUE = 0.0f;
    private final ViewGroup customNavigationDrawerLayout;
    private final TextView faqTextView;
    private final TextView logoutTextView;
    private final ImageView logo;
    /**
     * The pixel offset by which the views overshoot during the drawer animations.
     */
    private final int bounceAnimationValue = getResources().getDimensionPixelSize(R.dimen
            .custom_navigation_drawer_bounce_animation_value);
    /**
     * Set as soon as an animation starts, not when it ends, so a second call during an animation
     * reverses direction.
     */
    private boolean isAppear;
    private ViewGroup viewGroupToAnimate;
    private Activity activity;

    public CustomNavigationDrawerView(final Context context,
                                      final AttributeSet attributeSet) {
        super(context, attributeSet);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_custom_navigation_drawer, this);
        this.customNavigationDrawerLayout = findViewById(R.id.custom_navigation_drawer_layout);
        this.logo = findViewById(R.id.custom_navigation_drawer_logo);
        this.faqTextView = findViewById(R.id.custom_navigation_drawer_faq);
        this.logoutTextView = findViewById(R.id.custom_navigation_drawer_logout);
    }

    /**
     * Initialize view appropriately for the Activity from where it was created.
     *
     * @param activity           The {@link Activity} for the context within which the
     *                           {@link CustomNavigationDrawerView} is being created.
     * @param viewGroupToAnimate The {@link ViewGroup} that needs to be animated when the drawer
     *                           opens or closes
     */
    public void initializeDrawer(final Activity activity,
                                 final ViewGroup viewGroupToAnimate) {
        // Must be called before animateDrawer. Both the animated group and the device width depend
        // on these values.
        this.activity = activity;
        this.viewGroupToAnimate = viewGroupToAnimate;
        // Caps the logo at half the screen width. adjustViewBounds keeps its aspect ratio under
        // that cap.
        this.logo.setMaxWidth(getDeviceWidth() / 2);
        this.logo.setAdjustViewBounds(true);
        // The listener is never removed, so the margins are recomputed from the logo's size on
        // every global layout. For example, an 80 × 140 logo gets a 20 px top margin and a 20 px
        // left margin. They are set only when they change: setting them requests another layout.
        this.logo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final LayoutParams layoutParams = (LayoutParams) logo.getLayoutParams();
                if (layoutParams.topMargin != logo.getHeight() / 4 || layoutParams.leftMargin != logo.getWidth() / 7) {
                    layoutParams.topMargin = logo.getHeight() / 4;
                    layoutParams.leftMargin = logo.getWidth() / 7;
                    logo.setLayoutParams(layoutParams);
                }
            }
        });
        wireUpEventHandlers(activity);
    }

    /**
     * Animate on parent view based on whether current animation is hidden or appear.
     */
    public void animateDrawer() {
        if (isAppear) {
            hide();
        } else {
            appear();
        }
    }

    /**
     * Animate the drawer from hidden to appear.
     */
    private void appear() {
        final int deviceWidth = getDeviceWidth();
        // Each property first moves to an overshoot value in the short phase, then to its final
        // value in the long phase once translateXBounce ends.
        final ObjectAnimator scaleXBounce = ObjectAnimator.ofFloat(viewGroupToAnimate, "scaleX", SCALE_REDUCTION_OVERSHOOT_VALUE);
        scaleXBounce.setDuration(ANIMATION_DURATION_SHORT);
        final ObjectAnimator scaleXFinal = ObjectAnimator.ofFloat(viewGroupToAnimate, "scaleX", SCALE_REDUCTION_FINAL_VALUE);
        scaleXFinal.setDuration(ANIMATION_DURATION_LONG);

        final ObjectAnimator scaleYBounce = ObjectAnimator.ofFloat(viewGroupToAnimate, "scaleY", SCALE_REDUCTION_OVERSHOOT_VALUE);
        scaleYBounce.setDuration(ANIMATION_DURATION_SHORT);
        final ObjectAnimator scaleYFinal = ObjectAnimator.ofFloat(viewGroupToAnimate, "scaleY", SCALE_REDUCTION_FINAL_VALUE);
        scaleYFinal.setDuration(ANIMATION_DURATION_LONG);

        // The X location the view group gets translated to
        final int viewTranslateXAmount = deviceWidth / 2;

        final ObjectAnimator translateXBounce = ObjectAnimator.ofFloat(viewGroupToAnimate,
                "translationX", viewTranslateXAmount + bounceAnimationValue);
        translateXBounce.setDuration(ANIMATION_DURATION_SHORT);
        final ObjectAnimator translateXFinal = ObjectAnimator.ofFloat(viewGroupToAnimate, "translationX", viewTranslateXAmount);
        translateXFinal.setDuration(ANIMATION_DURATION_LONG);

        // The drawer layout is nudged right by the bounce amount and then returned to 0, so it
        // appears to bounce with the content.
        final ObjectAnimator layoutTranslateXBounce = ObjectAnimator.ofFloat(customNavigationDrawerLayout, "translationX", bounceAnimationValue);
        layoutTranslateXBounce.setDuration(ANIMATION_DURATION_SHORT);
        final ObjectAnimator layoutTranslateXFinal = ObjectAnimator.ofFloat(customNavigationDrawerLayout, "translationX", TRANSLATE_FINAL_VALUE);
        layoutTranslateXFinal.setDuration(ANIMATION_DURATION_LONG);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXBounce, scaleYBounce, translateXBounce, layoutTranslateXBounce);
        animatorSet.play(translateXFinal).after(translateXBounce);
        animatorSet.play(scaleXFinal).after(translateXBounce);
        animatorSet.play(scaleYFinal).after(translateXBounce);
        animatorSet.play(layoutTranslateXFinal).after(translateXBounce);
        animatorSet.playTogether(scaleXFinal, scaleYFinal, translateXFinal, layoutTranslateXFinal);
        animatorSet.start();

        isAppear = true;
    }

    /**
     * Animate the drawer from appear to hidden.
     */
    private void hide() {
        // When closing, scaleX goes straight to its final value in the short phase. Only scaleY
        // and translationX overshoot before settling.
        ObjectAnimator scaleXFinal = ObjectAnimator.ofFloat(viewGroupToAnimate, "scaleX", SCALE_ENLARGEMENT_FINAL_VALUE);
        scaleXFinal.setDuration(ANIMATION_DURATION_SHORT);

        ObjectAnimator scaleYOvershoot = ObjectAnimator.ofFloat(viewGroupToAnimate, "scaleY", SCALE_ENLARGEMENT_OVERSHOOT_VALUE);
        scaleYOvershoot.setDuration(ANIMATION_DURATION_SHORT);
        ObjectAnimator scaleYFinal = ObjectAnimator.ofFloat(viewGroupToAnimate, "scaleY", SCALE_ENLARGEMENT_FINAL_VALUE);
        scaleYFinal.setDuration(ANIMATION_DURATION_LONG);

        // The content overshoots past its resting position to the left by the bounce amount, then
        // settles at 0. The drawer layout is not animated when closing.
        ObjectAnimator translateXBounce = ObjectAnimator.ofFloat(viewGroupToAnimate, "translationX", -bounceAnimationValue);
        translateXBounce.setDuration(ANIMATION_DURATION_SHORT);
        ObjectAnimator translateXFinal = ObjectAnimator.ofFloat(viewGroupToAnimate, "translationX", TRANSLATE_FINAL_VALUE);
        translateXFinal.setDuration(ANIMATION_DURATION_LONG);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXFinal, scaleYOvershoot, translateXBounce);
        animatorSet.play(translateXFinal).after(translateXBounce);
        animatorSet.play(scaleYFinal).after(translateXBounce);
        animatorSet.playTogether(scaleYFinal, translateXFinal);

        animatorSet.start();

        isAppear = false;
    }

    /**
     * Get the current device width.
     *
     * @return An integer of current device width value.
     */
    private int getDeviceWidth() {
        // Depends on the activity set in initializeDrawer.
        final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point.x;
    }

    /**
     * Wire up the event handlers
     *
     * @param activity The {@link Activity} within which the {@link CustomNavigationDrawerView} is
     *                 being created
     */
    private void wireUpEventHandlers(final Activity activity) {
        // Each listener wraps a single command instance built here, and that instance is reused
        // for every click.
        faqTextView.setOnClickListener(CommandWrapper.onClick(new StartActivityCommand(activity, new Intent(activity, FaqActivity.class))));
        logoutTextView.setOnClickListener(CommandWrapper.onClick(new LogoutCommand.Builder().withInitiatingActivity(activity).build()));
    }
}
