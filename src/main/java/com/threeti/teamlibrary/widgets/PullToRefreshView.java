/*
 * Wraps its first XML child between two text rows and turns vertical drags into refresh requests.
 * onInterceptTouchEvent watches each gesture and, once it is vertical, past the touch slop and the
 * child is at the matching end, sets pulling and takes the rest of the gesture; onTouchEvent then
 * updates the row text and, on release beyond the threshold, calls the listener. The row stays
 * shown until onHeaderRefreshComplete or onFooterRefreshComplete hides it.
 */
package com.threeti.teamlibrary.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container around one list. Pulling the list down past its top fires the header
 * listener, pulling it up past its end fires the footer listener; a text row shows the pull state
 * until the matching ...RefreshComplete() call.
 */
public class PullToRefreshView extends LinearLayout {

    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    /**
     * Pull distance in pixels needed to trigger: 60dp, e.g. 120px at density 2.
     */
    private final int threshold;
    private View content;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private boolean headerEnabled = true;
    private boolean footerEnabled = true;
    private float downY;
    private float downX;
    /** 1 = pulling down, -1 = pulling up, 0 = none */
    private int pulling;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = makeTextRow(context);
        footer = makeTextRow(context);
    }

    private TextView makeTextRow(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setHeight((int) (48 * getResources().getDisplayMetrics().density));
        tv.setVisibility(GONE);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken before the header is inserted at index 0; after that, child 0 would be the header.
        // The layout must have at least one child with LinearLayout params.
        content = getChildAt(0);
        // The list takes the room left by the header and footer rows.
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private boolean atTop() {
        // A non-list child is at top when not scrolled; a list is at top when empty or when its
        // first item is shown and not scrolled under the top padding.
        if (!(content instanceof AdapterView))
            return content.getScrollY() == 0;
        AdapterView<?> list = (AdapterView<?>) content;
        if (list.getChildCount() == 0)
            return true;
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    private boolean atBottom() {
        // A non-list child always counts as at its end, so a pull up is allowed whenever the
        // footer is enabled and has a listener.
        if (!(content instanceof AdapterView))
            return true;
        AdapterView<?> list = (AdapterView<?>) content;
        int n = list.getChildCount();
        if (n == 0)
            return true;
        return list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Short or mostly sideways moves are ignored: with a slop of 16px, dy 30 and dx 10
                // counts as vertical, dy 30 and dx 40 does not.
                if (Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX))
                    break;
                // Once set, pulling stays for the rest of the gesture; only a new down, or up and
                // cancel in onTouchEvent, clear it.
                if (dy > 0 && headerEnabled && headerListener != null && atTop())
                    pulling = 1;
                else if (dy < 0 && footerEnabled && footerListener != null && atBottom())
                    pulling = -1;
                break;
        }
        // Returning true takes the gesture from the child, which gets a cancel, and sends the
        // following events to onTouchEvent.
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0)
            return super.onTouchEvent(ev);
        // Distance is measured from the down point, so it includes the slop already covered.
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pulling == 1) {
                    header.setVisibility(VISIBLE);
                    header.setText(dy > threshold ? "松开刷新" : "下拉刷新");
                } else {
                    footer.setVisibility(VISIBLE);
                    footer.setText(-dy > threshold ? "松开加载更多" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
                // Beyond the threshold the row stays visible with its loading text; it is hidden
                // only by the matching ...RefreshComplete() call.
                if (pulling == 1 && dy > threshold) {
                    header.setText("正在刷新...");
                    headerListener.onHeaderRefresh(this);
                } else if (pulling == -1 && -dy > threshold) {
                    footer.setText("正在加载...");
                    footerListener.onFooterRefresh(this);
                } else {
                    // A short pull hides both rows; no listener is called.
                    header.setVisibility(GONE);
                    footer.setVisibility(GONE);
                }
                pulling = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                header.setVisibility(GONE);
                footer.setVisibility(GONE);
                pulling = 0;
                break;
        }
        return true;
    }

    public void onHeaderRefreshComplete() {
        header.setVisibility(GONE);
    }

    public void onFooterRefreshComplete() {
        footer.setVisibility(GONE);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    /** No pull-up (load more). */
    public void disableScroolUp() {
        // Only new pulls are affected; a pull already under way finishes.
        footerEnabled = false;
    }

    /** No pull-down (refresh). */
    public void disableScroolDown() {
        headerEnabled = false;
    }

    public void enableScroolDown() {
        headerEnabled = true;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
