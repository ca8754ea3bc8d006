package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks for its next page when it is scrolled to the end: the listener's onPull runs
 * once, a footer says it is loading, and the page ends it with {@link #onPullFinish()} (or
 * {@link #onPullNoMoreData()} when there is no further page).
 */
public class PullListView extends ListView {

    public interface OnPullToRefreshListener {
        void onRefreshEnabled(boolean enabled);

        void onPull();
    }

    private final TextView footer;
    private OnPullToRefreshListener listener;
    private boolean loading;
    private boolean noMore;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        footer.setTextColor(0xFF999999);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setVisibility(GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    pull();
                }
            }
        });
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onRefreshEnabled(!noMore);
        }
    }

    private void pull() {
        if (loading || noMore || listener == null || getAdapter() == null || getAdapter().getCount() <= getFooterViewsCount()) {
            return;
        }
        loading = true;
        footer.setText("加载中…");
        footer.setVisibility(VISIBLE);
        listener.onPull();
    }

    /** The page asked for has arrived (or failed). */
    public void onPullFinish() {
        loading = false;
        if (!noMore) {
            footer.setVisibility(GONE);
        }
    }

    /** There is no further page. */
    public void onPullNoMoreData() {
        loading = false;
        noMore = true;
        footer.setText("没有更多了");
        footer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefreshEnabled(false);
        }
    }
}
