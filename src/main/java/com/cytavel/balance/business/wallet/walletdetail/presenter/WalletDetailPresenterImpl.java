/*
 * Pages the signed-in user's wallet history from WalletService, 20 entries per request, and pushes
 * results to the View on the main thread. pageIndex, totalCount and payDetails persist across
 * loadDetails calls. Each successful response updates the total, appends its entries to the
 * accumulated list and advances the page, while the early check stops requesting once all pages
 * are fetched. A lost login closes the screen, and onDestroy drops the list and the view.
 */
package com.cytavel.balance.business.wallet.walletdetail.presenter;

import android.content.Context;

import com.cytavel.balance.business.wallet.home.model.service.WalletService;
import com.cytavel.balance.business.wallet.walletdetail.model.api.PayHistoryAction;
import com.cytavel.balance.business.wallet.walletdetail.model.entity.PayDetailInfo;
import com.cytavel.balance.business.wallet.walletdetail.model.entity.PayHistoryInfo;
import com.cytavel.balance.net.UserNetClient;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class WalletDetailPresenterImpl extends AbstractMustLoginPresenter implements WalletDetailPresenter {

    private View view;

    /**
     * Zero-based page number, advanced only after a response leaves the accumulated list
     * non-empty.
     */
    private int pageIndex;

    private ArrayList<PayDetailInfo> payDetails;

    /**
     * Total reported by the server; it stays 0 until the first response, which disables the early
     * stop.
     */
    private int totalCount;

    public WalletDetailPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void loadDetails() {
        // 每页 20 条，已全部加载时不再请求
        if (totalCount != 0) {
            // Example: with totalCount 45 and pages 0, 1 and 2 loaded, pageIndex is 3 and 60 >=
            // 45, so no request is sent.
            if(pageIndex * 20 >= totalCount) {
                view.showLoadComplete();
                return;
            }
        }

        // The argument is the row offset, pageIndex times 20.
        PayHistoryAction action = new PayHistoryAction(pageIndex * 20);

        UserNetClient.getService(WalletService.class)
                .getDetail(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver(this) {
                    public void handleHistory(PayHistoryInfo payHistoryInfo) {
                        super.onApiSuccess(payHistoryInfo);

                        WalletDetailPresenterImpl.this.totalCount = payHistoryInfo.getOrderCount();
                        ArrayList<PayDetailInfo> orderInfo = payHistoryInfo.getOrderInfo();
                        if (orderInfo == null) {
                            orderInfo = new ArrayList<>();
                        }
                        // On the first page the received list itself becomes the accumulator, so
                        // the list shown for that page is the same object later pages are appended
                        // to.
                        if(WalletDetailPresenterImpl.this.payDetails == null) {
                            WalletDetailPresenterImpl.this.payDetails = orderInfo;
                        } else {
                            WalletDetailPresenterImpl.this.payDetails.addAll(orderInfo);
                        }
                        int size = WalletDetailPresenterImpl.this.payDetails.size();
                        // Ends paging as soon as the accumulated count reaches the reported total,
                        // before the next call's early check runs.
                        if(WalletDetailPresenterImpl.this.totalCount <= size) {
                            WalletDetailPresenterImpl.this.view.showLoadComplete();
                        }

                        WalletDetailPresenterImpl.this.view.showPayDetails(orderInfo);
                        WalletDetailPresenterImpl.this.view.showEmptyView(WalletDetailPresenterImpl.this.payDetails == null
                                || WalletDetailPresenterImpl.this.payDetails.size() == 0);
                        if (size != 0) {
                            WalletDetailPresenterImpl.this.pageIndex++;
                        }
                    }

                    @Override
                    public void onApiSuccess(Object data) {
                        // The cast assumes getDetail delivers a PayHistoryInfo; any other type
                        // throws ClassCastException.
                        handleHistory((PayHistoryInfo) data);
                    }
                });
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        super.notLoginOrTokenInvalidError();
        view.finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        payDetails = null;
        view = null;
    }

    @Override
    public void onFailed(int code, String msg) {
        view.showError(msg);
    }
}
