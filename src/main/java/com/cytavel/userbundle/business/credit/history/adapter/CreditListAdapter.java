/*
 * Shows CreditItem entries through BaseListAdapter's holder callbacks. onCreateHolder inflates
 * user_item_credit_detail and binds its views with Butter Knife. onViewHolderUpdate then fills the
 * rule text, the formatted event time and the score text for a position. The view type argument is
 * ignored, so every row uses the same layout.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.publicbundle.utils.DateTimeUtils;
import com.cytavel.userbundle.business.credit.config.CreditHelper;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;
import com.jingyao.freight.R;

import java.util.Date;
import java.util.List;

public class CreditListAdapter extends BaseListAdapter {


    public CreditListAdapter(List list) {
        super(list);
    }

    @Override
    protected BaseListAdapter.ViewHolder onCreateHolder(int i, ViewGroup viewGroup) {
        return inflateViewHolder(i,viewGroup);
    }

    @Override
    protected void onViewHolderUpdate(BaseListAdapter.ViewHolder viewHolder, int i) {
        bindViewHolder((CreditListAdapter.ViewHolder)viewHolder,i);
    }

    protected ViewHolder inflateViewHolder(int viewType, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself. The parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_credit_detail, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Must run before bindViewHolder, which reads the three TextView fields that this binding
        // fills.
        ButterKnife.bind(holder,view);
        return holder;
    }

    protected void bindViewHolder(ViewHolder viewHolder, final int position) {
        // Each item is cast to CreditItem, so the list given to the constructor must hold only
        // that type.
        CreditItem item = (CreditItem) getItem(position);

        viewHolder.creditTitle.setText(item.getRule());
        // Date treats the event time as milliseconds since the epoch. The pattern gives minute
        // precision on a 24-hour clock.
        viewHolder.creditTime.setText(DateTimeUtils.formatDate(new Date(item.getEventTime()),"yyyy-MM-dd HH:mm"));
        // The displayed text depends on both the score and its type through CreditHelper. The
        // context comes from the row's view.
        viewHolder.creditPointTV.setText(CreditHelper.getScoreText(viewHolder.view.getContext(),item.getScore(),item.getScoreType()));

    }

    /**
     * The fields are package-private rather than private so that the generated binding class can
     * assign them.
     */
    static class ViewHolder extends BaseListAdapter.ViewHolder {
        @BindView(R.id.credit_title)
        TextView creditTitle;
        @BindView(R.id.credit_time)
        TextView creditTime;
        @BindView(R.id.credit_point)
        TextView creditPointTV;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
