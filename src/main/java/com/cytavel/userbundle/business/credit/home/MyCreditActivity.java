/*
 * Screen showing a user's credit score. init binds views, reads a NewCreditInfo passed in the
 * intent under "newcredit", creates MyCreditPresenterImpl and asks it to render that info. The
 * presenter calls back through showScore, showNotice and setErrorVisible. The top bar's right
 * action and the help view route to the presenter's history and rule-article methods.
 */
package com.cytavel.userbundle.business.credit.home;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;
import com.cytavel.userbundle.business.credit.home.presenter.MyCreditPresenter;
import com.cytavel.userbundle.business.credit.home.presenter.MyCreditPresenterImpl;
import com.cytavel.userbundle.business.credit.view.CreditScoreView;
import com.jingyao.freight.R;

/**
 * 我的信用分页面
 *
 */
public class MyCreditActivity extends BaseBackActivity implements MyCreditPresenter.View {

    @BindView(R.id.credit_score_view)
    CreditScoreView creditScoreView;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.error_reload_tv)
    TextView errorReload;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    private NewCreditInfo creditInfo;
    private MyCreditPresenter presenter;


    @Override
    public void showScore(int score, String time) {
        // The time is first formatted into the credit_time string resource, then handed to the
        // score view along with the score.
        creditScoreView.setCurScore(score,getString(R.string.credit_time,time));
    }


    @Override
    public void showNotice(String number, int color) {
        tvNotice.setText(number);
        tvNotice.setTextColor(color);
    }


    @Override
    public void setErrorVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden error layout takes no space.
        int value = visible ? android.view.View.VISIBLE : android.view.View.GONE;
        errorLayout.setVisibility(value);
    }


    @Override
    protected int getContentView() {
        return R.layout.user_activity_my_credit;
    }


    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        // Binding must come before showCredit, because the presenter's callbacks write to the
        // bound views. The returned unbinder is passed to setUnbinder.
        setUnbinder(ButterKnife.bind(this));

        // Null when the extra is absent, in which case showCredit leaves the views untouched.
        creditInfo = (NewCreditInfo) getIntent().getSerializableExtra("newcredit");

        topBar.setRightAction(R.string.credit_score_history);
        // The activity serves as both the context and the view for the presenter.
        setPresenter(presenter = new MyCreditPresenterImpl(this, this));

        presenter.showCredit(creditInfo);
        topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
            @Override
            public void onAction() {
                presenter.openHistory();
            }
        });
    }

    @OnClick(R.id.credit_help)
    public void openCreditHelp(){
        presenter.openRuleArticle();
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }
}
