// Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout; the registry serves only 2.x, under other
// packages), written from the app's callers: a layout that refreshes on pull-down and loads more on pull-up.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jingyao.freight.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/** The plain header: a spinner and a line of text that tells the state. */
public class ClassicsHeader extends InternalAbstract implements RefreshHeader {
    protected final TextView mTitleText;
    protected final ProgressBar mProgressView;
    protected boolean mNoMoreData;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * density));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(GONE);
        row.addView(mProgressView, new LinearLayout.LayoutParams((int) (20 * density), (int) (20 * density)));
        mTitleText = new TextView(context);
        mTitleText.setTextSize(15);
        mTitleText.setPadding((int) (8 * density), 0, 0, 0);
        row.addView(mTitleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (60 * density));
        lp.addRule(CENTER_IN_PARENT);
        addView(row, lp);
        mTitleText.setText(context.getString(R.string.srl_header_pulling));
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mProgressView.setVisibility(VISIBLE);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mProgressView.setVisibility(GONE);
        if (mNoMoreData) return 0;
        mTitleText.setText(getContext().getString(success ? R.string.srl_header_finish : R.string.srl_header_failed));
        return 500;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mNoMoreData) return;
        Context c = getContext();
        switch (newState) {
            case None:
            case PullDownToRefresh:
            case PullUpToLoad:
                mTitleText.setText(c.getString(R.string.srl_header_pulling));
                break;
            case ReleaseToRefresh:
            case ReleaseToLoad:
                mTitleText.setText(c.getString(R.string.srl_header_release));
                break;
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(c.getString(R.string.srl_header_refreshing));
                break;
            case Loading:
            case LoadReleased:
                mTitleText.setText(c.getString(R.string.srl_header_loading));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            mProgressView.setVisibility(GONE);
            mTitleText.setText(getContext().getString(noMoreData ? R.string.srl_footer_nothing : R.string.srl_header_pulling));
        }
        return true;
    }
}
