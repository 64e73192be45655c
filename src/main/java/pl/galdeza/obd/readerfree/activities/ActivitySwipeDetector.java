/*
 * Turns a touch press and release on a view into one of four swipe callbacks, which are empty here
 * until a subclass overrides them. The press position is kept in fields and, on release, compared
 * with the release position.
 */
package pl.galdeza.obd.readerfree.activities;

import android.view.MotionEvent;
import android.view.View;

public class ActivitySwipeDetector implements View.OnTouchListener {

    static final String logTag = "ActivitySwipeDetector";
    private ScreenActivity activity;
    static final int MIN_DISTANCE = 100;
    private float downX, downY, upX, upY;

    public ActivitySwipeDetector(ScreenActivity activity) {
        this.activity = activity;

    }

    public void onRightToLeftSwipe() {}
    public void onLeftToRightSwipe() {}
    public void onTopToBottomSwipe() {}
    public void onBottomToTopSwipe() {}

    public boolean onTouch(View v, MotionEvent event) {
        boolean eventConsumed = false;

        switch(event.getAction()) {
    case MotionEvent.ACTION_DOWN: {
        downX = event.getX();
        downY = event.getY();
        // consume the down event so that the matching up event is delivered
        eventConsumed = true;
        break;
    }

    case MotionEvent.ACTION_UP: {

        upX = event.getX();
        upY = event.getY();

        // Down minus up, so a press at 300 and a release at 150 gives 150, a right-to-left swipe.
        // Horizontal is tested first, so a diagonal past the limit in both directions counts as
        // horizontal.
        float deltaX = downX - upX;
        float deltaY = downY - upY;

        // swipe horizontal?
        if (Math.abs(deltaX) > MIN_DISTANCE) {
            // left or right
            if (deltaX < 0) { this.onLeftToRightSwipe(); eventConsumed = true; }
            if (deltaX > 0) { this.onRightToLeftSwipe(); eventConsumed = true; }
        }
        else if (Math.abs(deltaY) > MIN_DISTANCE) {
            // top or down
            if (deltaY < 0) { this.onTopToBottomSwipe(); eventConsumed =  true; }
            if (deltaY > 0) { this.onBottomToTopSwipe(); eventConsumed = true; }
        }
        else { eventConsumed = false; }

        break;
    }

    }
        // Any other action, such as a move, returns false.
        return eventConsumed;
    }





}
