/*
 * Binds NewCredit records into rows of the item_credit_detail layout for a BaseQuickAdapter list.
 * convert casts each item and hands it to bindCredit, which fills the title, date, change arrow
 * and total score.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;
import com.jingyao.freight.R;

public class CreditHistoryAdapter extends BaseQuickAdapter {


    public CreditHistoryAdapter() {
        super(R.layout.item_credit_detail,null);

    }

    protected void bindCredit(BaseViewHolder holder ,NewCredit credit){
        holder.setText(R.id.credit_title,credit.getSlogan());
        holder.setText(R.id.credit_time,credit.getBzDate());
        int score = credit.getSumCreditScoreChange();
        // A positive change picks the up icon and a negative one the down icon, so a change of -5
        // shows the down arrow. A change of zero passes resource id 0.
        holder.setImageResource(R.id.credit_change_iv,score > 0 ? R.drawable.icon_credit_score_up : score < 0 ? R.drawable.icon_credit_score_down : 0)
                ;
        // Concatenating with an empty string turns the int into a String, so the text overload of
        // setText is used rather than one taking a resource id.
        holder.setText(R.id.credit_point,""+credit.getSumCreditScore());
     }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
         bindCredit(holder, (NewCredit) item);
    }
}
