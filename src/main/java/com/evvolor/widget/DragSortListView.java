/*
 * While drag is enabled, every touch passes through track from both onInterceptTouchEvent and
 * onTouchEvent. Down records the row under the finger; once the finger moves past the touch slop,
 * that row's view shifts with it; up finds the target row and calls the DropListener. The list
 * never moves data itself: the listener must reorder and refresh the adapter. endDrag clears from,
 * dragging and dragView.
 */
package com.evvolor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows the user drags to a new place while drag is enabled: the row follows the
 * finger, and on release the DropListener hears where it went. The RemoveListener hears the rows
 * that the adapter's delete buttons remove.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        /**
         * Adapter positions; to may equal from when the row lands where it started, and drop is
         * still called.
         */
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private boolean dragEnabled;
    private boolean dragging;
    private int from = INVALID_POSITION;
    private float downY;
    private View dragView;
    /**
     * The distance in pixels the finger must move before a drag starts, so taps stay clicks.
     */
    private final int touchSlop;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        // Switching off mid-drag puts the row back without a drop.
        if (!enabled) {
            endDrag();
        }
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    // Called by the adapter's delete button of row which.
    void removeItem(int which) {
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once track returns true the list takes the gesture from its rows, so a row's buttons
        // stop receiving it.
        return (dragEnabled && track(ev)) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (dragEnabled && track(ev)) || super.onTouchEvent(ev);
    }

    // True while a row is being dragged, so the list keeps the gesture to itself.
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                endDrag();
                from = positionAt(ev.getY());
                downY = ev.getY();
                // Returning false lets the rows still get the down, so a tap stays a tap; with no
                // rows, from is INVALID_POSITION and no drag can start.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && from != INVALID_POSITION && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    // The child index is the position minus the first visible one: first visible 3
                    // and from 5 give child 2.
                    dragView = getChildAt(from - getFirstVisiblePosition());
                }
                if (dragging && dragView != null) {
                    dragView.setTranslationY(ev.getY() - downY);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    return false;
                }
                // to is taken and from is copied before endDrag clears it.
                int to = positionAt(ev.getY());
                int start = from;
                endDrag();
                if (dropListener != null && to != INVALID_POSITION) {
                    dropListener.drop(start, to);
                }
                // Consuming up keeps a drag from also counting as a click.
                return true;
            case MotionEvent.ACTION_CANCEL:
                boolean was = dragging;
                endDrag();
                // A cancelled drag puts the row back and reports no drop.
                return was;
            default:
                return dragging;
        }
    }

    // The row under y; above the first shown row it is that row, below the last one that row.
    private int positionAt(float y) {
        int last = getChildCount() - 1;
        if (last < 0) {
            return INVALID_POSITION;
        }
        // Example with child bottoms 100, 200, 300 and first visible 0: y 150 gives 1, y -10 gives
        // 0, y 500 gives 2.
        for (int i = 0; i < last; i++) {
            if (y < getChildAt(i).getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return getFirstVisiblePosition() + last;
    }

    private void endDrag() {
        if (dragView != null) {
            // Clears the offset so the view, which may be recycled, is not left shifted.
            dragView.setTranslationY(0);
        }
        dragView = null;
        dragging = false;
        from = INVALID_POSITION;
    }
}
