/*
 * Records the horizontal direction of the latest touch gesture for callers to query afterward.
 * ACTION_DOWN stores x and clears the old result, and ACTION_UP records a swipe only when the
 * pointer moved more than 50 pixels. Returning false leaves the touch to the view's other
 * handlers.
 */
package za.co.zalbezo.dealeredit.listener.impl;

import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {

    private enum SwipeAction {
        NONE, RIGHT_TO_LEFT, LEFT_TO_RIGHT
    }

    private static final int MIN_DISTANCE = 50;

    private float actionDownX;

    private float actionUpX;

    private SwipeAction action = SwipeAction.NONE;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDownX = event.getX();
                action = SwipeAction.NONE;
                break;

            case MotionEvent.ACTION_UP:
                actionUpX = event.getX();
                float deltaX = actionDownX - actionUpX;

                // Example: down at 300 and up at 200 gives deltaX 100, a right-to-left swipe,
                // while a distance of exactly 50 records nothing.
                if (Math.abs(deltaX) > MIN_DISTANCE)
                    action = deltaX < 0 ? SwipeAction.LEFT_TO_RIGHT : SwipeAction.RIGHT_TO_LEFT;

                break;

            default:
                break;
        }

        return false;
    }

    public boolean isActionDetected() {
        return action != SwipeAction.NONE;
    }

    public boolean isActionRightToLeftDetected() {
        return action == SwipeAction.RIGHT_TO_LEFT;
    }

    public boolean isActionLeftToRightDetected() {
        return action == SwipeAction.LEFT_TO_RIGHT;
    }

}
