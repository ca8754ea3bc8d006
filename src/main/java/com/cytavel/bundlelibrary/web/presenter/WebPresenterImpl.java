package com.cytavel.bundlelibrary.web.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.jingyao.freight.R;

/**
 * The web page's right-hand action: "share" sends the page's share through the system's share
 * sheet, "customer service" opens the service page (the "Platform" setting customer_service_url),
 * "deal history" opens the wallet's records.
 */
public class WebPresenterImpl extends AbstractPresenter implements WebPresenter {

    static final String DEAL_HISTORY_PAGE = "com.cytavel.userbundle.business.hellobi.HelloBiRecordActivity";
    static final String CUSTOMER_SERVICE_URL_KEY = "customer_service_url";

    private final WebPresenter.View view;

    public WebPresenterImpl(Context context, WebPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    /** Opens the share sheet for the share's text and link; nothing happens without either. */
    private void share(String title, String content, String url) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content)) text.append(content);
        if (!TextUtils.isEmpty(url)) {
            if (text.length() > 0) text.append('\n');
            text.append(url);
        }
        if (text.length() == 0 || context == null) return;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    private void offerShare(final String title, final String content, final String url) {
        view.setNavBarRightActionTxt(getString(R.string.bl_web_share));
        view.showRightAction(true);
        view.setOnRightActionClickListener(new OnRightActionClickListener() {
            @Override
            public void action() {
                share(title, content, url);
            }
        });
    }

    @Override
    public void onRightShareProperty(EventSharePro pro, boolean directly) {
        if (pro == null) return;
        if (directly) {
            share(pro.getTitle(), pro.getContent(), pro.getUrl());
        } else {
            offerShare(pro.getTitle(), pro.getContent(), pro.getUrl());
        }
    }

    @Override
    public void setNavBarRightRideShare(RideSharePro rideSharePro) {
        if (rideSharePro == null) return;
        offerShare(rideSharePro.getTitle(), rideSharePro.getContent(), rideSharePro.getUrl());
    }

    @Override
    public void setNavBarRightShare(EventSharePro eventSharePro) {
        onRightShareProperty(eventSharePro, false);
    }

    @Override
    public void setNavBarRightCustService() {
        final String url = ConfigCenterManager.getInstance().getConfig("Platform")
                .getString(CUSTOMER_SERVICE_URL_KEY, null);
        if (TextUtils.isEmpty(url)) return;
        view.setNavBarRightActionTxt(getString(R.string.bl_web_customer_service));
        view.showRightAction(true);
        view.setOnRightActionClickListener(new OnRightActionClickListener() {
            @Override
            public void action() {
                WebStarter.with(context).setUrl(url).start();
            }
        });
    }

    @Override
    public void setRightDealHistory() {
        view.setNavBarRightActionTxt(getString(R.string.bl_web_deal_history));
        view.showRightAction(true);
        view.setOnRightActionClickListener(new OnRightActionClickListener() {
            @Override
            public void action() {
                Intent intent = new Intent();
                intent.setClassName(context, DEAL_HISTORY_PAGE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void directShare(DirectSharePro directSharePro) {
        if (directSharePro == null) return;
        share(directSharePro.getTitle(), directSharePro.getContent(), directSharePro.getUrl());
    }

    @Override
    public void directItemShare(DirectSharePro directSharePro) {
        directShare(directSharePro);
    }

    @Override
    public void closeScreenShotObserver() {
        // screenshots are not offered for sharing on this page, so there is nothing to stop
    }
}
