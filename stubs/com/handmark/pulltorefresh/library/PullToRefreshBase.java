/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), which no registry
 * serves: a vertical layout that holds a real list view (getRefreshableView()) under a small
 * header. Dragging the list down from its top (Mode.PULL_FROM_START) or up from its end
 * (Mode.PULL_FROM_END; BOTH allows either) farther than the threshold and letting go calls the
 * OnRefreshListener2; the layout attribute ptrMode sets the mode, as in the library;
 * the header shows "refreshing" until onRefreshComplete(). setRefreshing() starts the same
 * refresh without a gesture.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showsStart() {
            return this != PULL_FROM_END;
        }

        boolean showsEnd() {
            return this != PULL_FROM_START;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    private boolean tracking;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        int ptrMode = a.getInt(R.styleable.PullToRefresh_ptrMode, 1);
        a.recycle();
        mode = ptrMode == 3 ? Mode.BOTH : ptrMode == 2 ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);

        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.GRAY);
        header.setPadding(0, threshold / 4, 0, threshold / 4);
        header.setText("Refreshing...");
        header.setVisibility(GONE);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        refreshableView = createRefreshableView(context, attrs);
        // The list takes the layout's attributes; it gets its own id so that findViewById of the
        // layout's id finds this view and the two do not share saved state.
        refreshableView.setId(android.R.id.list);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Makes the list this view holds. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh from the start, as a pull down would. */
    public void setRefreshing() {
        startRefresh(true);
    }

    /** The refresh is done: hides the header, and pulls start refreshes again. */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    private void startRefresh(boolean fromStart) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        header.setVisibility(VISIBLE);
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private boolean atStart() {
        if (refreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) refreshableView;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return !refreshableView.canScrollVertically(-1);
    }

    private boolean atEnd() {
        if (refreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) refreshableView;
            int count = list.getChildCount();
            return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                    && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
        }
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                tracking = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!refreshing && ((dy > 0 && mode.showsStart() && atStart())
                        || (dy < 0 && mode.showsEnd() && atEnd()))) {
                    tracking = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                return tracking;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    float dy = event.getY() - downY;
                    if (dy >= threshold && mode.showsStart()) {
                        startRefresh(true);
                    } else if (-dy >= threshold && mode.showsEnd()) {
                        startRefresh(false);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
            default:
                return false;
        }
    }
}
