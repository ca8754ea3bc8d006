/*
 * Binds PayDetailInfo records to list rows through BaseListAdapter's holder scheme. onCreateHolder
 * inflates a row layout and wraps it in a DetailViewHolder. onViewHolderUpdate then fills that
 * holder from the record at the given position. Each row shows the type name, pay type, price,
 * update time and an optional status text.
 */
package com.cytavel.balance.business.wallet.walletdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.balance.business.wallet.walletdetail.model.entity.PayDetailInfo;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.jingyao.freight.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WalletDetailAdapter extends BaseListAdapter {

    /**
     * Used to format the price through a string resource.
     */
    private final Context context;

    public WalletDetailAdapter(Context context, List<PayDetailInfo> payDetails) {
        super(payDetails);
        this.context = context;
    }

    protected DetailViewHolder createHolder(int itemType, ViewGroup parent) {
        // Inflated against parent without attaching, so the list attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.balance_item_walletdetail, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    protected ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        return createHolder(viewType, parent);
    }

    protected void bindHolder(DetailViewHolder holder, int position) {
        // Items are cast to PayDetailInfo, so the list passed in must hold only those.
        PayDetailInfo info = (PayDetailInfo) getItem(position);
        holder.typeNameView.setText(info.getTypeName());
        holder.payTypeView.setText(info.getPayTypeName());
        holder.statusView.setText(info.getExtText());
        // An empty or null extText hides the status view. Rows are reused, so it is made visible
        // again whenever text exists.
        holder.statusView.setVisibility(TextUtils.isEmpty(info.getExtText()) ? View.GONE : View.VISIBLE);
        // Money is placed into the balance_detail_payprice format string.
        holder.priceView.setText(context.getString(R.string.balance_detail_payprice, info.getMoney()));

        // A new formatter is built on each bind. updateTime is read as epoch milliseconds and
        // shown in the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = format.format(Long.valueOf(info.getUpdateTime()));
        holder.timeView.setText(time);
    }

    @Override
    protected void onViewHolderUpdate(ViewHolder holder, int position) {
        bindHolder((DetailViewHolder) holder, position);
    }

    /**
     * Looks up the five row views once per inflated row, so binding does not search the layout
     * again.
     */
    static class DetailViewHolder extends ViewHolder {


        public DetailViewHolder(View itemView) {
            super(itemView);
            typeNameView = (TextView) itemView.findViewById(R.id.item_detail_payresult);
            payTypeView = (TextView) itemView.findViewById(R.id.item_detail_paytype);
            priceView = (TextView) itemView.findViewById(R.id.item_detail_price);
            timeView = (TextView) itemView.findViewById(R.id.item_detail_time);
            statusView = (TextView) itemView.findViewById(R.id.item_detail_status);
        }

        TextView typeNameView;
        TextView payTypeView;
        TextView priceView;
        TextView timeView;
        TextView statusView;
    }
}
