package com.cytavel.userbundle.business.credit.history.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

/** The credit score's history (by day) and its changes. */
public interface CreditService {

    @ActionValue("user.credit.history")
    class CreditHistoryAction extends BaseApiModel {
    }

    @ActionValue("user.credit.detail")
    class CreditDetailAction extends BaseApiModel {
    }

    @POST
    @MustLogin
    Observable<HiResponse<List<NewCredit>>> getHistory(@Body CreditHistoryAction action);

    @POST
    @MustLogin
    Observable<HiResponse<List<CreditItem>>> getDetail(@Body CreditDetailAction action);
}
