/*
 * Balance wallet screen that acts as the view for BalanceDetailPresenter. init starts page-load
 * timing, binds the withdraw button and the balance-source views, then builds
 * BalanceDetailPresenterImpl with this activity as both context and view and the balance_ll layout
 * as a third argument. The presenter pushes data back through the View callbacks, which fill the
 * amount text views, toggle the withdraw button and show or hide the balance-source section. The
 * top bar's right action and the withdraw button both call back into the presenter. initViews must
 * run before the presenter is created, because the callbacks dereference the cached view fields.
 */
package com.cytavel.balance.business.balancedetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.balance.account.model.entity.FundsInfo;
import com.cytavel.balance.business.balancedetail.model.entity.BalanceDetailEntity;
import com.cytavel.balance.business.balancedetail.presenter.BalanceDetailPresenter;
import com.cytavel.balance.business.balancedetail.presenter.BalanceDetailPresenterImpl;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.jingyao.freight.R;

import java.util.List;

/**
 * 余额钱包页面
 *
 */
public class BalanceDetailActivity
        extends BaseBackActivity
        implements BalanceDetailPresenter.View {

    /**
     * Set only in init, and read by onRightAction and the withdraw click listener.
     */
    private BalanceDetailPresenter presenter;
    private TextView withdrawButton;
    private View sourceSplitView;
    private ViewGroup balanceSourceLayout;
    private TextView rechargeTitleView;


    public static void start(final Context context) {
        Intent starter = new Intent(context, BalanceDetailActivity.class);
        context.startActivity(starter);
    }

    /**
     * Same launch as start, with the FundsInfo attached as the "fundsInfo" extra.
     */
    @Deprecated
    public static void startWithFundsInfo(Context context, FundsInfo fundsInfo) {
        Intent starter = new Intent(context, BalanceDetailActivity.class);
        starter.putExtra("fundsInfo", fundsInfo);
        context.startActivity(starter);
    }

    @Override
    protected int getContentView() {
        return R.layout.balance_activity_balance_detail;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    /**
     * The top bar's right-side action opens the wallet detail through the presenter.
     */
    @Override
    protected void onRightAction() {
        presenter.openWalletDetail();
    }

    private void initViews() {
        withdrawButton = findViewById(R.id.tv_withdraw);
        sourceSplitView = findViewById(R.id.sourceSplitV);
        balanceSourceLayout = findViewById(R.id.balanceSourceLL);
        rechargeTitleView = findViewById(R.id.rechargeTitleTv);
    }

    /**
     * On an empty result only the page-load end time is recorded, and no view is changed.
     */
    @Override
    public void showEmpty() {
        HuskyAPM.pageLoadFinishTime(this);
    }

    @Override
    public void showTips(BalanceDetailEntity.Tips tips) {

    }

    @Override
    public void showDetail(BalanceDetailEntity result) {
        // A null entity leaves every view as it is.
        if (result == null) {
            return;
        }
        // The entity defaults this Boolean to true, so the source section shows unless the reply
        // turns it off.
        if (result.showBalanceSource) {
            sourceSplitView.setVisibility(View.VISIBLE);
            balanceSourceLayout.setVisibility(View.VISIBLE);
            // A null or empty title keeps whatever text the layout already holds.
            if (!TextUtils.isEmpty(result.rechargeTitle)) {
                rechargeTitleView.setText(result.rechargeTitle);
            }
        } else {
            // INVISIBLE rather than GONE keeps the hidden views' space in the layout.
            sourceSplitView.setVisibility(View.INVISIBLE);
            balanceSourceLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showAccountBalance(String balance) {
        ((TextView) findViewById(R.id.tv_balance)).setText(balance);
    }

    @Override
    public void showErrorMessages(List<String> errorMsgList) {

    }

    @Override
    public void setWithdrawEnabled(boolean isEnabled) {
        withdrawButton.setEnabled(isEnabled);
    }

    @Override
    public void showChargeAmount(String chargeAmount) {
        ((TextView) findViewById(R.id.tv_balance_recharge)).setText(chargeAmount);
    }

    @Override
    public void setShowWithdraw(boolean showWithdraw) {
        // GONE removes the button from the layout entirely, unlike the INVISIBLE used for the
        // balance-source views.
        withdrawButton.setVisibility(showWithdraw ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showGiveAmount(String giveAmount) {
        ((TextView) findViewById(R.id.tv_balance_gift)).setText(giveAmount);
    }

    /**
     * Page-load timing starts before views are bound, and initViews must precede the listener
     * setup below, which dereferences withdrawButton.
     */
    @Override
    protected void init() {
        super.init();
        HuskyAPM.pageLoadStartTime(this);
        initViews();
        LinearLayout mLoadControlView = findViewById(R.id.balance_ll);
        // The activity is passed as both the context and the presenter's view.
        presenter = new BalanceDetailPresenterImpl(this, this, mLoadControlView);
        setPresenter(presenter);
        // Withdraw taps go through NoDoubleClickListener and ask the presenter to load the
        // withdraw detail.
        withdrawButton.setOnClickListener(new com.cytavel.bundlelibrary.business.view.NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                presenter.loadWithdrawDetail();
            }
        });
    }

}
