/*
 * Defines the wallet detail screen contract: the view calls loadDetails for each next page, and
 * the presenter answers through View with page entries, an end-of-list signal, the empty state,
 * errors or finish.
 */
package com.cytavel.balance.business.wallet.walletdetail.presenter;

import com.cytavel.balance.business.wallet.walletdetail.model.entity.PayDetailInfo;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

import java.util.ArrayList;

public interface WalletDetailPresenter extends BasePresenter {

    void loadDetails();

    interface View extends ErrorMessageView {

        void showPayDetails(ArrayList<PayDetailInfo> infos);

        void showLoadComplete();

        void showEmptyView(boolean visible);

        void finish();
    }
}
