/*
 * Presenter for the credit score screen that logs page and click events through UbtUtil and drives
 * a MyCreditPresenter.View. showCredit renders non-null info by hiding loading, passing the total
 * point and date to showScore, and choosing a notice message and colour from score bands.
 * openHistory and openRuleArticle log a click and then open the history screen or a rule web page.
 * openCreditList opens the credit list without logging.
 */
package com.cytavel.userbundle.business.credit.home.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebUtils;
import com.cytavel.userbundle.business.credit.history.CreditHistoryActivity;
import com.cytavel.userbundle.business.credit.history.CreditListActivity;
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;
import com.jingyao.freight.R;

public class MyCreditPresenterImpl extends AbstractMustLoginPresenter implements MyCreditPresenter {


    /**
     * Typed reference used for the credit-specific view callbacks. It is set to null in onDestroy
     * after the base teardown.
     */
    private View view;

    public MyCreditPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }


    private void showCreditLevel(NewCreditInfo mCreditInfo) {
        view.hideLoading();
        view.showScore(mCreditInfo.getTotalCreditPoint(), mCreditInfo.getBzDate());

        //信用分数文字提示
        int color;
        String msg;
        // The bands use strict less-than. Below 400 gives level 2 with the bad colour; 400–499
        // gives level 3, 500–599 level 4, and 600 or more level 5, all with the good colour. For
        // example, 500 fails the first two tests and shows level 4.
        if (mCreditInfo.getTotalCreditPoint() < 400) {
            msg = getString(R.string.credit_notice_text_level_2);
            color = context.getResources().getColor(R.color.color_credit_notice_bad);
        } else if (mCreditInfo.getTotalCreditPoint() < 500) {
            msg = getString(R.string.credit_notice_text_level_3);
            color = context.getResources().getColor(R.color.color_credit_notice_good);
        } else if (mCreditInfo.getTotalCreditPoint() < 600) {
            msg = getString(R.string.credit_notice_text_level_4);
            color = context.getResources().getColor(R.color.color_credit_notice_good);
        } else {
            msg = getString(R.string.credit_notice_text_level_5);
            color = context.getResources().getColor(R.color.color_credit_notice_good);
        }
        view.showNotice(msg, color);
    }

    @Override
    public void openHistory() {
        UbtUtil.addClickBtn("APP_信用分主页", "APP_历史记录", "示例信用分", null);
        CreditHistoryActivity.start(context);
    }

    @Override
    public void showCredit(NewCreditInfo  mCreditInfo) {
        UbtUtil.addPageView("APP_信用分主页", "示例信用分", null);
        // A null info still logs the page view but leaves the screen unchanged, and hideLoading is
        // not called.
        if (mCreditInfo != null) {
            showCreditLevel(mCreditInfo);
        }
    }


    @Override
    public void openRuleArticle() {
        UbtUtil.addClickBtn("APP_信用分主页", "APP_信用分规则", "示例信用分", null);
        WebUtils.openWebPage(context, "https://h5.example/ebike-h5/latest/article.html?guid=baa4ffe7fe1e4199853e1a05e391a872");
    }

    @Override
    public void openCreditList() {
        CreditListActivity.start(context,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
