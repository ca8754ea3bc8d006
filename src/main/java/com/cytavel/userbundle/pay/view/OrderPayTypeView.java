/*
 * A pay-method picker. The constructor inflates the layout into this LinearLayout and wires the
 * click handlers. Tapping the WeChat, Alipay or balance row stores the choice in payType, redraws
 * the radio icons through initConfigShow, and passes the code to the registered listener. Back and
 * close only report -1 or -2 and leave payType alone. Callers shape the rows with setPayType,
 * setPayMoreShow and addBalancePayView and read the choice with getPayType; the methods that
 * change views look up children by id, so they rely on the inflation done in the constructor.
 */
package com.cytavel.userbundle.pay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.jingyao.freight.R;

import java.util.List;

/**
 * 支付方式选择
 * 1.微信2.支付宝
 */

public class OrderPayTypeView extends LinearLayout
{
    /**
     * Codes for the back and close buttons. They go only to the listener and are never stored in
     * payType, so getPayType always returns 1, 2 or 3.
     */
    public static final int PAYTYPE_BACK = -1;
    public static final int PAYTYPE_CLOSE = -2;
    /**微信*/
    public static final int PAYTYPE_WX = 1;
    /**支付宝*/
    public static final int PAYTYPE_ALI = 2;
    /**余额*/
    public static final int PAYTYPE_BALANCE = 3;
    /**
     * Starts at Alipay. The radio icons are not redrawn at construction, so until a row is tapped
     * they show whatever the layout sets.
     */
    private int payType = PAYTYPE_ALI;
    private OnPayTypeChangeListener onPayTypeChangeListener;

    public OrderPayTypeView(Context context) {
        this(context,null);
    }

    public OrderPayTypeView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public OrderPayTypeView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initContext(context,attrs);
    }

    /**
     * Marks exactly one of the three radio icons as selected according to payType and resets the
     * other two. Any other value leaves all icons as they are.
     */
    private void initConfigShow(){
        ImageView wx = (ImageView) findViewById(R.id.pay_wx_img);
        ImageView ali = (ImageView) findViewById(R.id.pay_ali_img);
        ImageView balance = (ImageView) findViewById(R.id.pay_balance_img);
        switch (payType){
            case PAYTYPE_WX:
                wx.setImageResource(R.drawable.icon_radio_select);
                ali.setImageResource(R.drawable.icon_radio_default);
                balance.setImageResource(R.drawable.icon_radio_default);
                break;
            case PAYTYPE_ALI:
                ali.setImageResource(R.drawable.icon_radio_select);
                wx.setImageResource(R.drawable.icon_radio_default);
                balance.setImageResource(R.drawable.icon_radio_default);
                break;
            case PAYTYPE_BALANCE:
                balance.setImageResource(R.drawable.icon_radio_select);
                wx.setImageResource(R.drawable.icon_radio_default);
                ali.setImageResource(R.drawable.icon_radio_default);
                break;
            default:
                break;
        }
    }

    /**
     * Inflating with this view as root attaches the layout's children to it, which every later
     * findViewById depends on.
     */
    private void initContext(final Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.user_view_order_paytype, this);
        // Setting a null listener still makes the container clickable with no action, so taps on
        // empty areas stop here instead of reaching views behind it.
        setOnClickListener(null);
        // Each row handler writes payType before calling initConfigShow, because the redraw reads
        // that field. The listener receives the new code afterwards.
        findViewById(R.id.paytype_wx_rlt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view)
            {
                payType = PAYTYPE_WX;
                initConfigShow();
                if (null != onPayTypeChangeListener){
                    onPayTypeChangeListener.onChange(PAYTYPE_WX);
                }
            }
        });
        findViewById(R.id.paytype_ali_rlt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view)
            {
                payType = PAYTYPE_ALI;
                initConfigShow();
                if (null != onPayTypeChangeListener){
                    onPayTypeChangeListener.onChange(PAYTYPE_ALI);
                }
            }
        });
        findViewById(R.id.paytype_balance_rlt).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view)
            {
                payType = PAYTYPE_BALANCE;
                initConfigShow();
                if (null != onPayTypeChangeListener){
                    onPayTypeChangeListener.onChange(PAYTYPE_BALANCE);
                }
            }
        });
        // Back and close report their codes without touching payType, so the last chosen method
        // survives.
        findViewById(R.id.back_iv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view)
            {
                if (null != onPayTypeChangeListener){
                    onPayTypeChangeListener.onChange(PAYTYPE_BACK);
                }
            }
        });
        findViewById(R.id.close_iv).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view)
            {
                if (null != onPayTypeChangeListener){
                    onPayTypeChangeListener.onChange(PAYTYPE_CLOSE);
                }
            }
        });
        // Expanding swaps the more link for the WeChat row, the same swap that
        // setPayMoreShow(false) makes, and logs a click event.
        findViewById(R.id.paytype_more).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                findViewById(R.id.paytype_wx_rlt).setVisibility(VISIBLE);
                findViewById(R.id.paytype_more).setVisibility(GONE);
                UbtUtil.addPlatformCustomEvent("click_payment_more",null);
            }
        });
        // Styleable indexes 0 and 1 toggle the WeChat divider and the top divider; either one left
        // unset stays visible because the default is true. Both values are read before recycle
        // hands the TypedArray back.
        if (null != attrs){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EasyBikePayTypeView);
            if (null != typedArray){
                final boolean pay_wx_line = typedArray.getBoolean(0,true);
                findViewById(R.id.pay_wx_line).setVisibility(pay_wx_line ?VISIBLE:GONE);
                final boolean pay_top_line = typedArray.getBoolean(1,true);
                findViewById(R.id.pay_top_line).setVisibility(pay_top_line ? VISIBLE : GONE);
                typedArray.recycle();
            }
        }
    }

    /**
     * Formats the balance into the wallet_money string. When funds are enough it uses color_M and
     * the normal icon, otherwise color_L and the grey icon.
     */
    private void setBalancePayViewText(boolean isEnough, String balance) {
        TextView tvBalance = findViewById(R.id.tv_balance);
        ImageView ivBalance = findViewById(R.id.icon_balance_img);
        tvBalance.setText(getContext().getResources().getString(R.string.wallet_money,balance));
        if(isEnough) {
            tvBalance.setTextColor(getResources().getColor(R.color.color_M));
            ivBalance.setImageResource(R.drawable.icon_balance);
        } else {
            tvBalance.setTextColor(getContext().getResources().getColor(R.color.color_L));
            ivBalance.setImageResource(R.drawable.icon_balance_grey);
        }

    }

    /**
     * Reveals the balance row and makes it clickable only when the balance covers the payment.
     * Setting its listener earlier had made the row clickable, so passing false here leaves the
     * row visible but ignoring taps.
     */
    public void addBalancePayView(boolean isEnough, String balance) {
        findViewById(R.id.paytype_balance_rlt).setVisibility(View.VISIBLE);
        findViewById(R.id.paytype_balance_rlt).setClickable(isEnough);
        setBalancePayViewText(isEnough, balance);
    }

    public int getPayType()
    {
        return payType;
    }

    /**
     * Empty or null text hides the promo label and shows the recommend label instead. Otherwise
     * the text replaces the recommend label.
     */
    public void setAliPayActiveText(String text){
        TextView textView= findViewById(R.id.ali_active_tv);
        if(TextUtils.isEmpty(text)){
            textView.setVisibility(GONE);
            findViewById(R.id.ali_recommend_tv).setVisibility(VISIBLE);
            return;
        }
        textView.setText(text);
        findViewById(R.id.ali_recommend_tv).setVisibility(GONE);
        textView.setVisibility(VISIBLE);
    }

    /**
     * When shown, the discount label is filled from an HTML string resource each time, so its
     * styling comes from that markup.
     */
    public void setAliPayDiscountVisibility(boolean visibility){
        TextView discountTv = findViewById(R.id.ali_discount_tv);
        if(visibility){
            discountTv.setVisibility(VISIBLE);
            discountTv.setText(Html.fromHtml(getContext().getResources().getString(R.string.user_item_deposit_free_card_coupon_html)));
        } else {
            discountTv.setVisibility(GONE);
        }
    }

    /**
     * Registering fires onChange at once with the current payType, for example 2 if nothing has
     * been tapped yet, so the caller starts in sync. Passing null just removes the listener.
     */
    public void setOnPayTypeChangeListener(
            OnPayTypeChangeListener onPayTypeChangeListener)
    {
        this.onPayTypeChangeListener = onPayTypeChangeListener;
        if (null != onPayTypeChangeListener){
            onPayTypeChangeListener.onChange(payType);
        }
    }

    /**
     * The more link and the WeChat row are mutually exclusive: true hides WeChat behind the link,
     * false shows WeChat.
     */
    public void setPayMoreShow(boolean show){
        findViewById(R.id.paytype_more).setVisibility(show ? VISIBLE : GONE);
        findViewById(R.id.paytype_wx_rlt).setVisibility(show ? GONE : VISIBLE);
    }

    /**
     * Writes into tv_balance, the same TextView that setBalancePayViewText fills, so whichever
     * runs last decides its text.
     */
    public void setPayPrice(String payPrice){
        findViewById(R.id.pay_price_layout).setVisibility(VISIBLE);
        TextView tvBalance = findViewById(R.id.tv_balance);
        tvBalance.setText(getContext().getResources().getString(R.string.wallet_money,payPrice));
    }

    /**
     * Only hides rows and never re-shows Alipay or balance. It leaves payType untouched, so
     * getPayType may still name a hidden method. Example: [1, 3] leaves WeChat and more as they
     * were, hides Alipay and keeps balance; [1] hides more, shows WeChat and hides Alipay and
     * balance; [2] hides WeChat, more and balance.
     */
    public void setPayType(List<Integer> list){
        if (null == list || list.isEmpty()){
            return;
        }
        if (!list.contains(PAYTYPE_WX)){
            findViewById(R.id.paytype_more).setVisibility(GONE);
            findViewById(R.id.paytype_wx_rlt).setVisibility(GONE);
        }else if (list.size() == 1){
            findViewById(R.id.paytype_more).setVisibility(GONE);
            findViewById(R.id.paytype_wx_rlt).setVisibility(VISIBLE);
        }
        if (!list.contains(PAYTYPE_ALI)){
            findViewById(R.id.paytype_ali_rlt).setVisibility(GONE);
        }
        if (!list.contains(PAYTYPE_BALANCE)){
            findViewById(R.id.paytype_balance_rlt).setVisibility(GONE);
        }
    }

    public void setTitleVisible(int visibility){
        findViewById(R.id.paytype_title_tv).setVisibility(visibility);
    }

    /**
     * Receives 1, 2 or 3 for a chosen method, -1 for back and -2 for close.
     */
    public interface OnPayTypeChangeListener{
        void onChange(int payType);
    }
}
