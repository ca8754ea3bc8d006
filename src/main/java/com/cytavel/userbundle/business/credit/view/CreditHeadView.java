/*
 * Header layout that inflates view_credit_header into itself and exposes a setter for its heading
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

public class CreditHeadView extends RelativeLayout {

    private TextView tvHead;

    public CreditHeadView(Context context) {
        this(context,null);
    }

    public CreditHeadView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CreditHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        inflate(context,R.layout.view_credit_header,this);
        tvHead = (TextView) findViewById(R.id.tv_head);

    }

    public void setTvNotice(String tvNotice) {
        // Null or empty text is ignored, so the earlier or layout-defined heading stays shown.
        if(TextUtils.isEmpty(tvNotice)){
            return;
        }
        this.tvHead.setText(tvNotice);
    }
}
