package com.cytavel.userbundle.business.credit.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.credit.history.adapter.CreditHistoryAdapter;
import com.cytavel.userbundle.business.credit.history.model.api.CreditService;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;
import com.cytavel.userbundle.net.UserNetClient;
import com.jingyao.freight.R;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The credit score day by day. */
public class CreditHistoryActivity extends BaseBackActivity {

    private CreditHistoryAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, CreditHistoryActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_credit_list;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        setTitle(R.string.credit_score_history);
        RecyclerView list = findViewById(R.id.credit_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CreditHistoryAdapter();
        list.setAdapter(adapter);
        showLoading();
        UserNetClient.createService(CreditService.class)
                .getHistory(new CreditService.CreditHistoryAction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<NewCredit>>() {
                    @Override
                    public void onApiSuccess(List<NewCredit> data) {
                        hideLoading();
                        adapter.setNewData(data);
                        ((TextView) findViewById(R.id.credit_empty_tv))
                                .setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        hideLoading();
                        showMessage(msg);
                    }
                });
    }
}
