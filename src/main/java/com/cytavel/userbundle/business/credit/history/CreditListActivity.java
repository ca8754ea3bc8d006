package com.cytavel.userbundle.business.credit.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.credit.history.adapter.CreditListAdapter;
import com.cytavel.userbundle.business.credit.history.model.api.CreditService;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;
import com.cytavel.userbundle.business.credit.view.CreditFooterView;
import com.cytavel.userbundle.business.credit.view.CreditHeadView;
import com.jingyao.freight.R;
import com.cytavel.userbundle.net.UserNetClient;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The changes of the credit score, newest first; with [EXTRA_SHOW_NOTICE] a note above and below the list. */
public class CreditListActivity extends BaseBackActivity {

    private static final String EXTRA_SHOW_NOTICE = "show_notice";

    private final List<CreditItem> items = new ArrayList<>();
    private CreditListAdapter adapter;

    public static void start(Context context, boolean showNotice) {
        Intent intent = new Intent(context, CreditListActivity.class).putExtra(EXTRA_SHOW_NOTICE, showNotice);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_credit_detail_list;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        setTitle(R.string.credit_detail_title);
        ListView listView = findViewById(R.id.credit_detail_lv);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_NOTICE, false)) {
            CreditHeadView head = new CreditHeadView(this);
            head.setTvNotice(getString(R.string.credit_detail_head_notice));
            listView.addHeaderView(head);
            CreditFooterView footer = new CreditFooterView(this);
            footer.setTvNotice(getString(R.string.credit_detail_footer_notice));
            listView.addFooterView(footer);
        }
        adapter = new CreditListAdapter(items);
        listView.setAdapter(adapter);
        showLoading();
        UserNetClient.createService(CreditService.class)
                .getDetail(new CreditService.CreditDetailAction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<CreditItem>>() {
                    @Override
                    public void onApiSuccess(List<CreditItem> data) {
                        hideLoading();
                        items.clear();
                        if (data != null) items.addAll(data);
                        adapter.notifyDataSetChanged();
                        ((TextView) findViewById(R.id.credit_empty_tv))
                                .setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        hideLoading();
                        showMessage(msg);
                    }
                });
    }
}
