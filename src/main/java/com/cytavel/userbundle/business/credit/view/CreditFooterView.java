/*
 * Footer layout that inflates view_credit_footer into itself and exposes a setter for its notice
 * text. The shorter constructors chain to the three-argument one, so every construction path
 * inflates the layout.
 */
package com.cytavel.userbundle.business.credit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jingyao.freight.R;

public class CreditFooterView extends RelativeLayout {

    private TextView tvNotice;

    public CreditFooterView(Context context) {
        this(context,null);
    }

    public CreditFooterView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CreditFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        inflate(context,R.layout.view_credit_footer,this);
        tvNotice = (TextView) findViewById(R.id.tv_notice);

    }

    public void setTvNotice(String tvNotice) {
        // Null or empty text is ignored, so the earlier or layout-defined text stays shown.
        if(TextUtils.isEmpty(tvNotice)){
            return;
        }
        this.tvNotice.setText(tvNotice);
    }
}
