package com.threeti.teamlibrary.widgets;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.threeti.teamlibrary.R;
import com.threeti.teamlibrary.activity.BaseActivity;

import java.util.List;

/**
 * Drives the pull-to-refresh list of a screen: the PullToRefreshView pull_refresh_view, its ListView
 * lv_common and the empty text tv_nodata, found in the activity's layout. Pull down calls
 * refreshEvent, pull up loadMoreEvent; the results come back through initListView / loadMoreList,
 * which change the list given here in place.
 */
public class RefreshListView implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    protected final PullToRefreshView pullView;
    protected final ListView listView;
    protected final TextView noDataView;
    protected final List mList;
    protected final BaseAdapter adapter;
    private final PullEvent pullEvent;

    public RefreshListView(BaseActivity activity, AdapterView.OnItemClickListener itemClickListener,
            List data, BaseAdapter adapter, PullEvent pullEvent) {
        this(activity, itemClickListener, data, adapter, pullEvent, null);
    }

    /** headerView becomes the list's first row, so item positions count it. */
    public RefreshListView(BaseActivity activity, AdapterView.OnItemClickListener itemClickListener,
            List data, BaseAdapter adapter, PullEvent pullEvent, View headerView) {
        this.mList = data;
        this.adapter = adapter;
        this.pullEvent = pullEvent;
        pullView = (PullToRefreshView) activity.findViewById(R.id.pull_refresh_view);
        listView = (ListView) activity.findViewById(R.id.lv_common);
        noDataView = (TextView) activity.findViewById(R.id.tv_nodata);
        if (headerView != null)
            listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        if (itemClickListener != null)
            listView.setOnItemClickListener(itemClickListener);
        if (pullEvent != null) {
            pullView.setOnHeaderRefreshListener(this);
            pullView.setOnFooterRefreshListener(this);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Callers never report failures, so the indicator is not left waiting for the reply.
        view.onHeaderRefreshComplete();
        pullEvent.refreshEvent();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        view.onFooterRefreshComplete();
        pullEvent.loadMoreEvent();
    }

    public ListView getListview() {
        return listView;
    }

    public TextView getNoDataView() {
        return noDataView;
    }

    /** No pull-up (load more). */
    public void disableScroolUp() {
        pullView.disableScroolUp();
    }

    /** No pull-down (refresh). */
    public void disableScroolDown() {
        pullView.disableScroolDown();
    }

    /** Replaces the rows with list (null = none). */
    public void initListView(List list) {
        if (list != mList) {
            mList.clear();
            if (list != null)
                mList.addAll(list);
        }
        refresh();
    }

    /** Appends a further page. */
    public void loadMoreList(List list) {
        if (list != null)
            mList.addAll(list);
        refresh();
    }

    protected void refresh() {
        adapter.notifyDataSetChanged();
        showNull(mList.isEmpty());
    }

    /** Shows or hides the empty-data text. */
    public void showNull(boolean show) {
        noDataView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public interface PullEvent {
        /** pull down */
        void refreshEvent();

        /** pull up */
        void loadMoreEvent();
    }
}
