/*
 * Defines the contract between the balance detail screen and its presenter. The presenter pushes
 * formatted strings, flags and entities into View, and the screen calls refresh, openWalletDetail
 * and loadWithdrawDetail when the user acts.
 */
package com.cytavel.balance.business.balancedetail.presenter;

import com.cytavel.balance.business.balancedetail.model.entity.BalanceDetailEntity;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

import java.util.List;

public interface BalanceDetailPresenter extends BasePresenter {

    interface View extends BaseView, ErrorMessageView, LoadingView, MessageView {
        void showTips(BalanceDetailEntity.Tips tips);

        void showEmpty();


        void showDetail(BalanceDetailEntity entity);

        void showErrorMessages(List<String> errorMessageList);

        /**
         * Controls whether the withdraw entry is visible at all, while setWithdrawEnabled
         * separately controls whether a visible entry can be used.
         */
        void setShowWithdraw(boolean showWithdraw);

        void showChargeAmount(String chargeAmount);

        void showGiveAmount(String giveAmount);

        void setWithdrawEnabled(boolean enabled);

        void showAccountBalance(String accountBalance);
    }

    void refresh();

    void openWalletDetail();

    void loadWithdrawDetail();
}
