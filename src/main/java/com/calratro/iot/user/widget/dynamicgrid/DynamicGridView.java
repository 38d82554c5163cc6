/*
 * Edit mode is two pieces of state: the flag editMode and draggedPosition, the adapter position of
 * the picked-up item. Touch handling takes over only when both are set; otherwise the normal
 * GridView behaviour runs. Each move over a new cell calls the adapter's reorderItems and then
 * follows the item to its new position. refreshCells restyles the visible children, and
 * layoutChildren reruns it so that newly laid-out cells get the same look. After a drop, edit mode
 * stays on, but nothing is dragged until startEditMode is called again.
 */
package com.calratro.iot.user.widget.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridView;

/**
 * A GridView whose cells can be reordered by dragging in edit mode. {@link #startEditMode(int)}
 * picks up the cell at a position; while the finger moves, the picked item moves into the
 * position under it; lifting the finger drops it and tells the drop listener. Its adapter must be
 * a {@link BaseDynamicGridAdapter}.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    private static final float DRAGGED_ALPHA = 0.5f;

    private boolean editMode;
    private boolean wobbleInEditMode = true;
    /**
     * INVALID_POSITION means no item is picked up.
     */
    private int draggedPosition = INVALID_POSITION;
    private OnDropListener onDropListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDropListener(OnDropListener onDropListener) {
        this.onDropListener = onDropListener;
    }

    /** Whether the cells rock gently while in edit mode. */
    public void setWobbleInEditMode(boolean wobbleInEditMode) {
        this.wobbleInEditMode = wobbleInEditMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Enters edit mode with the cell at position picked up (none when out of range). */
    public void startEditMode(int position) {
        editMode = true;
        // With 5 items, position 5 gives INVALID_POSITION: the cells still wobble, but touches go
        // to the plain GridView.
        draggedPosition = getAdapter() != null && position >= 0 && position < getAdapter().getCount()
                ? position : INVALID_POSITION;
        // Asks the parents not to intercept the touch stream while cells may be dragged;
        // stopEditMode releases the request.
        requestDisallowInterceptTouchEvent(true);
        refreshCells();
    }

    public void stopEditMode() {
        editMode = false;
        draggedPosition = INVALID_POSITION;
        requestDisallowInterceptTouchEvent(false);
        refreshCells();
    }

    private void refreshCells() {
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            // Child index i maps to adapter position by adding the first visible position; with
            // first visible 6, child 2 is position 8.
            int position = getFirstVisiblePosition() + i;
            cell.setAlpha(editMode && position == draggedPosition ? DRAGGED_ALPHA : 1f);
            if (editMode && wobbleInEditMode) {
                // A cell that is already animating is left alone, so repeated refreshes from
                // layout do not restart its wobble.
                if (cell.getAnimation() == null) {
                    // Rocks between -2 and 2 degrees around the cell centre, 120 ms each way,
                    // reversing forever.
                    RotateAnimation wobble = new RotateAnimation(-2f, 2f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    wobble.setDuration(120);
                    wobble.setRepeatMode(Animation.REVERSE);
                    wobble.setRepeatCount(Animation.INFINITE);
                    cell.startAnimation(wobble);
                }
            } else if (cell.getAnimation() != null) {
                cell.clearAnimation();
            }
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (editMode) {
            refreshCells();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!editMode || draggedPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // pointToPosition gives the adapter position of the cell under the finger, or
                // INVALID_POSITION over gaps and padding.
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != draggedPosition
                        && getAdapter() instanceof BaseDynamicGridAdapter) {
                    ((BaseDynamicGridAdapter) getAdapter()).reorderItems(draggedPosition, target);
                    // The item now sits at the target: dragging from 1 over 4 moves it to 4, and
                    // later moves start from 4.
                    draggedPosition = target;
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture ends the drag like a lift, and the listener is told in both
            // cases.
            case MotionEvent.ACTION_CANCEL:
                draggedPosition = INVALID_POSITION;
                refreshCells();
                if (onDropListener != null) {
                    onDropListener.onActionDrop();
                }
                return true;
            default:
                // Down and other actions are consumed, so the GridView starts no scroll or click
                // of its own during a drag.
                return true;
        }
    }
}
