package com.threeti.teamlibrary.widgets;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.threeti.teamlibrary.activity.BaseActivity;

import java.util.List;

/**
 * RefreshListView for lists that grow at both ends (months of schedules): pull down loads earlier
 * rows, which initList puts before the current ones; pull up loads later rows for loadMoreList.
 */
public class SRefreshListView extends RefreshListView {

    public SRefreshListView(BaseActivity activity, AdapterView.OnItemClickListener itemClickListener,
            List data, BaseAdapter adapter, PullEvent pullEvent) {
        super(activity, itemClickListener, data, adapter, pullEvent);
    }

    /** Puts the rows of a pull-down before the current ones. */
    public void initList(List list) {
        if (list != null)
            mList.addAll(0, list);
        refresh();
    }

    public interface PullEvent extends RefreshListView.PullEvent {
    }
}
