package cz.jalmevel.widget.statics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Static widget list whose rows can be dragged after a long press. As the finger passes over a
 * neighbouring row, the swap listener is told, and near the top or bottom edge of the containing
 * scroll view the list scrolls.
 */
public class DraggableStaticWidgetListView extends StaticWidgetListView {

    /**
     * Half-transparent while dragged, and back to 1 on up or cancel.
     */
    private static final float DRAGGED_ALPHA = 0.5f;
    /**
     * Pixels scrolled per ACTION_MOVE near an edge, so the scroll speed follows how often moves
     * arrive.
     */
    private static final int EDGE_SCROLL_STEP = 20;

    private OnViewSwapListener onViewSwapListener;
    private ScrollView containerScrollView;
    private View draggedView;

    public DraggableStaticWidgetListView(Context context, AttributeSet set) {
        super(context, set);
    }

    public void setOnViewSwapListener(OnViewSwapListener onViewSwapListener) {
        this.onViewSwapListener = onViewSwapListener;
    }

    public void setContainerScrollView(ScrollView containerScrollView) {
        this.containerScrollView = containerScrollView;
    }

    @Override
    public View add(int index, View view) {
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                draggedView = v;
                v.setAlpha(DRAGGED_ALPHA);
                // Keeps a scrolling parent from taking the drag's gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        return super.add(index, view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While a drag runs, every touch comes to onTouchEvent here instead of going to the rows.
        return draggedView != null || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (draggedView == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // y is in this view's coordinates, the same ones as the rows' getTop and getBottom.
            drag((int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            draggedView.setAlpha(1f);
            draggedView = null;
        }
        // Every event of a drag is consumed, the ones ignored here included.
        return true;
    }

    /**
     * Swaps the dragged row with the neighbour under the finger, and scrolls near the edges.
     */
    private void drag(int y) {
        // Rows moved by a swap have their new bounds only after the next layout.
        if (isLayoutRequested()) {
            return;
        }
        int position = indexOfChild(draggedView);
        // Only the rows just above (position - 1) and just below (position + 1) are tested. A
        // quick move past several rows swaps one row per layout.
        for (int neighbour = position - 1; neighbour <= position + 1; neighbour += 2) {
            // Gives null outside the children, so the first and last rows need no bounds check.
            View other = getChildAt(neighbour);
            if (other != null && y >= other.getTop() && y < other.getBottom() && onViewSwapListener != null) {
                // The listener has to move the views itself; this view only reports the pair.
                onViewSwapListener.onSwap(draggedView, position, other, neighbour);
                break;
            }
        }
        if (containerScrollView != null) {
            // y taken as a position in the scroll content, less the scroll offset, so within the
            // visible area.
            int inWindow = y - containerScrollView.getScrollY();
            // Within one dragged-row height of either edge, the view scrolls one step.
            if (inWindow < draggedView.getHeight()) {
                containerScrollView.scrollBy(0, -EDGE_SCROLL_STEP);
            } else if (inWindow > containerScrollView.getHeight() - draggedView.getHeight()) {
                containerScrollView.scrollBy(0, EDGE_SCROLL_STEP);
            }
        }
    }

    public interface OnViewSwapListener {
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }
}
