/*
 * Binds each PayTypeBean to one row of the payment-channel list. It sets the title, icons, tags,
 * tips and check mark from the bean's fields and from the amount passed in through setAmount. A
 * balance channel is dimmed and labelled when isBalanceEnough fails for that amount. Rows with
 * fqInfos get a nested horizontal PayChannelSubAdapter. Rows with hasSubChannel "Y" and a
 * non-empty subChannelList get a nested vertical SubChannelListAdapter. Clicks in either nested
 * list reach the host through the two listener properties, together with the row's index in data.
 */
package com.cytavel.allpay.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.adapter.SubChannelListAdapter
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.EmptyUtils
import com.jingyao.freight.R

class PayChannelAdapter(data: List<PayTypeBean>?) : BaseQuickAdapter<PayTypeBean, BaseViewHolder>(R.layout.all_pay_item_channel_view, data) {

    /**
     * Called after an instalment cell is tapped, with the index in data of the row that owns it.
     */
    var onHuaBeiChannelItemClickListener: ((index: Int) -> Unit)? = null

    /**
     * Receives the tapped sub-channel bean and the index of its parent row; that row is then
     * rebound.
     */
    var onSubChannelItemClickListener: ((item: PayTypeBean, index: Int) -> Unit)? = null

    /**
     * Amount that balance channels are checked against; a null is treated as "0" when compared.
     */
    private var mAmount: String? = "0"

    /**
     * 改变选中状态
     * @param position Int
     * @param data List<HuaBeiInfoBean>
     */
    private fun changeIndexState(position: Int, data: List<HuaBeiInfoBean>) {
        // Marks only the tapped index as selected and clears every other entry; a position outside
        // the list leaves all entries unselected.
        data.forEachIndexed { index, huaBeiInfoBean ->
            huaBeiInfoBean.selected = position == index
        }
    }

    /**
     * isAble starts true and is cleared by a short balance, an instalment list or a sub-channel
     * list. The check image is shown only if none of these apply.
     */
    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        val channelText = helper.getView<TextView>(R.id.pay_item_title_tv)
        val checkView = helper.getView<ImageView>(R.id.check_iv)
        val payType = item.channelCode
        val channelName = EmptyUtils.nullToEmpty(item.payChannel)
        val view = helper.getView<RecyclerView>(R.id.huabei_recyclerview)
        val iconImageView = helper.getView<ImageView>(R.id.pay_item_icon_iv)
        val tipsTV = helper.getView<TextView>(R.id.pay_tips_tv)
        val divideIL = helper.getView<View>(R.id.divider_line)
        // 余额可用情况逻辑
        var isAble = true
        // 按照渠道code进行渲染
        if (item.isBalanceChannel || payType == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            // A null or blank balance is shown as "0" in the title text.
            val accountBalance = if (item.accountBalance.isNullOrBlank()) "0" else item.accountBalance
            // The ALL_BALANCE_PAY code always takes the enough branch, whatever isBalanceEnough
            // returns.
            if (!item.isBalanceEnough(mAmount ?: "0") && payType != PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                channelText.text = channelName + mContext.getString(R.string.pay_dialog_account_balance_not_enough, accountBalance)
                // Half alpha marks the row as disabled. Every other branch resets alpha to 1
                // because row views are reused for other beans.
                helper.itemView.alpha = 0.5F
                // The fixed unable icon replaces the bean's icon only when balanceEnough is null.
                setIcon(iconImageView, if (item.balanceEnough == null) BALANCE_UNABLE_ICON else item.icon)
                isAble = false

            } else {
                channelText.text = channelName + mContext.getString(R.string.pay_dialog_account_balance_enough, accountBalance)
                helper.itemView.alpha = 1F

                setIcon(iconImageView, item.icon)
            }
        } else {
            channelText.text = channelName
            helper.itemView.alpha = 1F
            setIcon(iconImageView, item.icon)
        }

        if (item.isCheck) {
            checkView.setImageResource(R.drawable.allpay_sheet_pay_icon_sel)
        } else {
            checkView.setImageResource(R.drawable.allpay_sheet_pay_icon_regular)
        }

        // tag
        helper.getView<TextView>(R.id.ali_recommend_tv).visibility = let {
            // The recommend tag is visible only when isAliChannel is set.
            if (item.isAliChannel) {
                return@let View.VISIBLE
            }
            View.GONE
        }

        // 角标
        val subIconIv = helper.getView<ImageView>(R.id.pay_item_sub_icon_iv)
        // The badge becomes visible once the load call returns without throwing. If appConfig or
        // its listener is null, the call is skipped and the badge is still shown.
        if (item.subIconUrl.isNullOrBlank().not()) {
            try {
                InitDataHolder.appConfig?.loadIconListener?.loadIcon(mContext, item.subIconUrl!!, subIconIv)
                subIconIv.visibility = View.VISIBLE

            } catch (exception: Exception) {
                subIconIv.visibility = View.GONE
            }
        } else {
            subIconIv.visibility = View.GONE
        }

        // 描述
        val descTV = helper.getView<TextView>(R.id.pay_item_desc_tv)
        val promptTag = item.promptTag
        if (promptTag.isNullOrBlank()) {
            descTV.visibility = View.GONE

        } else {
            descTV.visibility = View.VISIBLE
            descTV.text = item.promptTag
        }

        // 温馨提示
        setTipTv(item, tipsTV)

        // 分期数据
        val fqInfoList = item.fqInfos
        // 是否显示huabei数据
        if (fqInfoList.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            isAble = false
            view.visibility = View.VISIBLE
            // A new adapter and layout manager are built on every bind, so the chosen instalment
            // is kept only in the selected flags of the fqInfos beans.
            val huabeiAdapter = PayChannelSubAdapter(mContext, fqInfoList)
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            view.layoutManager = layoutManager
            view.adapter = huabeiAdapter
            huabeiAdapter.setOnItemClickListener { adapter, _, position ->
                val mAdapter = adapter as PayChannelSubAdapter
                // 改变选择状态
                changeIndexState(position, mAdapter.data)
                mAdapter.notifyDataSetChanged()

                // indexOf looks up the row when the click happens; if equal beans repeat, the
                // first match's index is reported.
                onHuaBeiChannelItemClickListener?.invoke(data.indexOf(item))
            }
        }

        val dcepRV = helper.getView<RecyclerView>(R.id.dcepRv)
        val moreSubChannelIV = helper.getView<ImageView>(R.id.moreSubChannelIv)
        // The sub-channel section is shown only when hasSubChannel is exactly "Y" and
        // subChannelList has entries.
        if (item.hasSubChannel.isNullOrEmpty() || item.hasSubChannel != "Y" || item.subChannelList.isNullOrEmpty()) {
            // 无更多选择的渠道
            moreSubChannelIV.visibility = View.GONE
            dcepRV.visibility = View.GONE

        } else {
            isAble = false
            // 有更多选择的渠道
            moreSubChannelIV.visibility = View.VISIBLE
            val dcepAdapter = SubChannelListAdapter(mContext, item.subChannelList)
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            dcepRV.layoutManager = layoutManager
            dcepRV.adapter = dcepAdapter
            // isSubChannelShow decides whether the list is expanded.
            dcepRV.visibility = if (item.isSubChannelShow) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // While expanded, the arrow points up until any sub-channel is checked, then it is
            // hidden. While collapsed, it points down.
            if (item.isSubChannelShow) {
                if (hasSubChannelCheck(item)) {
                    moreSubChannelIV.visibility = View.GONE

                } else {
                    moreSubChannelIV.visibility = View.VISIBLE
                    moreSubChannelIV.setImageResource(R.drawable.allpay_icon_dc_wallet_up_arrow)
                }

            } else {
                moreSubChannelIV.visibility = View.VISIBLE
                moreSubChannelIV.setImageResource(R.drawable.allpay_icon_dc_wallet_down_arrow)
            }

            dcepAdapter.setOnSubChannelClickListener { adapter, i ->
                onSubChannelItemClickListener?.invoke(adapter.data[i], data.indexOf(item))
                // Rebinds the parent row so its arrow, tips and check state reflect what the
                // listener changed in the beans.
                notifyItemChanged(data.indexOf(item))
            }
        }

        checkView.visibility = if (isAble) View.VISIBLE else View.GONE

        // 分割线处理
        if (data.isNullOrEmpty().not() && data.indexOf(item) == 0) {
            divideIL.visibility = View.GONE

        } else {
            divideIL.visibility = View.VISIBLE
        }
    }

    /**
     * True when any entry of subChannelList has isCheck set; a null or empty list gives false.
     */
    private fun hasSubChannelCheck(item: PayTypeBean) =
            when {
                item.subChannelList.isNullOrEmpty() -> false
                else -> {
                    item.subChannelList?.any { it.isCheck } ?: false
                }
            }


    /**
     * The instalment tip wins when fqInfos has entries. Otherwise the sub-channel tip shows only
     * for hasSubChannel "Y" with a non-empty, expanded list. Every other case hides the view and
     * returns before any text is set.
     */
    private fun setTipTv(item: PayTypeBean, tipsTV: TextView) {
        val tipsStrId = if (!item.fqInfos.isNullOrEmpty()) {
            tipsTV.visibility = View.VISIBLE
            R.string.pay_item_fq_tips

        } else {
            if ("Y" != item.hasSubChannel) {
                tipsTV.visibility = View.GONE
                return
            }

            if (item.subChannelList.isNullOrEmpty() || !item.isSubChannelShow) {
                tipsTV.visibility = View.GONE
                return
            }

            tipsTV.visibility = View.VISIBLE
            R.string.pay_item_sub_channel_tips
        }

        tipsTV.text = mContext.getString(tipsStrId)
    }

    /**
     * A null or blank source hides the image, so a reused row does not keep showing the previous
     * bean's icon.
     */
    private fun setIcon(iconImageView: ImageView, it: String?) {
        if (it.isNullOrBlank()) {
            iconImageView.visibility = View.GONE
        } else {
            iconImageView.visibility = View.VISIBLE
            InitDataHolder.appConfig?.loadIconListener?.loadIcon(mContext, it, iconImageView)
        }
    }

    companion object {

        private const val BALANCE_UNABLE_ICON = "https://cdn.example/channel_003_unable.png"
    }

    /**
     * Only stores the value; rows that are already bound show the new amount only after they are
     * rebound.
     */
    fun setAmount(amount: String?) {
        mAmount = amount
    }


}
