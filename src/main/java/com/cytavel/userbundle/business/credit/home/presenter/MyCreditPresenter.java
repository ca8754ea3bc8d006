package com.cytavel.userbundle.business.credit.home.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;

/** The credit score page: the score with its level note, its history, details and rules. */
public interface MyCreditPresenter extends BasePresenter {

    void showCredit(NewCreditInfo creditInfo);

    void openHistory();

    void openRuleArticle();

    void openCreditList();

    interface View extends ErrorMessageView, LoadingView {
        void showScore(int score, String time);

        void showNotice(String notice, int color);

        void setErrorVisible(boolean visible);
    }
}
