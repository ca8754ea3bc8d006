/*
 * Lists wallet payment records in a pull-to-load list. WalletDetailPresenter loads them and calls
 * back into this screen through its View interface. init asks for the first load, each pull asks
 * again, and each batch delivered is appended to the same adapter. The callbacks end the pull,
 * mark that no more data exists, toggle the empty text or show an error.
 */
package com.cytavel.balance.business.wallet.walletdetail;

import android.widget.TextView;

import com.cytavel.balance.business.wallet.walletdetail.adapter.WalletDetailAdapter;
import com.cytavel.balance.business.wallet.walletdetail.model.entity.PayDetailInfo;
import com.cytavel.balance.business.wallet.walletdetail.presenter.WalletDetailPresenter;
import com.cytavel.balance.business.wallet.walletdetail.presenter.WalletDetailPresenterImpl;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.jingyao.freight.R;

import java.util.ArrayList;

public class WalletDetailActivity extends BaseBackActivity implements WalletDetailPresenter.View {

    PullListView listView;
    TextView emptyView;
    private WalletDetailAdapter adapter;
    private WalletDetailPresenter presenter;

    private void initViews() {
        listView = (PullListView) findViewById(R.id.wallet_detail_lv);
        emptyView = (TextView) findViewById(R.id.detail_empty_tv);
    }

    @Override
    public void showLoadComplete() {
        listView.onPullNoMoreData();
    }

    @Override
    public void showPayDetails(ArrayList<PayDetailInfo> payDetails) {
        // The first batch creates the adapter; later batches are added to it rather than replacing
        // it, so each pull grows the list.
        if (adapter == null) {
            adapter = new WalletDetailAdapter(this, payDetails);
            listView.setAdapter(adapter);
        } else {
            adapter.addSource(payDetails);
            adapter.notifyDataSetChanged();
        }
        listView.onPullFinish();
    }

    @Override
    public void showEmptyView(boolean left) {
        // left true shows the empty text; false hides it.
        emptyView.setVisibility(left ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    protected int getContentView() {
        return R.layout.balance_activity_wallet_detail;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        // Views are looked up before loadDetails, because the presenter's callbacks use listView
        // and emptyView.
        initViews();
        presenter = new WalletDetailPresenterImpl(this, this);
        setPresenter(presenter);
        presenter.loadDetails();
        listView.setOnPullToRefreshListener(refreshListener);
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    /**
     * Each pull calls loadDetails again, and its results go through showPayDetails to the end of
     * the list.
     */
    private final PullListView.OnPullToRefreshListener refreshListener = new PullListView.OnPullToRefreshListener() {
        @Override
        public void onRefreshEnabled(boolean enabled) {
        }

        @Override
        public void onPull() {
            presenter.loadDetails();
        }
    };


    @Override
    protected void onDestroy() {
        // Drops the presenter reference as the screen goes away.
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        // Ends the pull here too, so a failed load finishes it the same way a successful batch
        // does.
        listView.onPullFinish();
    }
}
