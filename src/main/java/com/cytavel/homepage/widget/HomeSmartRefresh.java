/*
 * Extends SmartRefreshLayout so a listener hears the spinner offset as the header or footer moves.
 * The constructor swaps the library's kernel for MTRefreshKernel, whose moveSpinner delegates to
 * the base kernel and then reports the change.
 */
package com.cytavel.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class HomeSmartRefresh extends SmartRefreshLayout {

    RefreshMoveListener moveListener;

    public HomeSmartRefresh(Context context) {
        this(context, null);
    }

    public HomeSmartRefresh(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSmartRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mKernel = new MTRefreshKernel();
    }

    public void setMoveListener(RefreshMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public class MTRefreshKernel extends RefreshKernelImpl {
        private void onMoveSpinner(int spinner) {
            if (moveListener != null) {
                moveListener.onMoveRefreshView(spinner);
            }
        }

        @Override
        public RefreshKernel moveSpinner(int spinner, boolean isDragging) {
            // Read before super moves the spinner, so only real changes are reported.
            int old = mSpinner;
            super.moveSpinner(spinner, isDragging);
            // Header side: reported while refresh is enabled or when the finish animation settles
            // without dragging, clamped to 0 once the spinner crosses below.
            if ((spinner >= 0 || old > 0) && mRefreshHeader != null) {
                int offset = Math.max(spinner, 0);
                if ((isEnableRefreshOrLoadMore(mEnableRefresh) || (mState == RefreshState.RefreshFinish && !isDragging)) && old != mSpinner) {
                    onMoveSpinner(offset);
                }
            }
            // Footer side, as a positive distance: spinner -30 gives 30. The listener cannot tell
            // the two sides apart.
            if ((spinner <= 0 || old < 0) && mRefreshFooter != null) {
                int offset = -Math.min(spinner, 0);
                if ((isEnableRefreshOrLoadMore(mEnableLoadMore) || (mState == RefreshState.LoadFinish && !isDragging)) && old != mSpinner) {
                    onMoveSpinner(offset);
                }
            }
            return this;
        }
    }

    public interface RefreshMoveListener {
        void onMoveRefreshView(int spinner);
    }

}
