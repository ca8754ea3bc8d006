/*
 * Draws each payment channel row of a pay list: a title with an optional balance or phone suffix,
 * icons, a radio check, a label, a prompt tag, a tips line, and optionally a horizontal instalment
 * list or a vertical sub-channel list. convert hands every row to bindPayItem, which takes either
 * the balance branch or the ordinary branch and then lays out the nested lists. The local flag
 * showCheckIv tracks whether the radio icon stays visible. Clicks in the nested lists report the
 * row's index in data through itemSelectedListener or subChannelListener. The host assigns these
 * listeners after construction; payMoney is passed to isBalanceEnough.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.EmptyUtils
import com.jingyao.freight.R

class HelloPayTypeAdapter constructor(private var payMoney: String, data: MutableList<PayTypeBean>?, private val viewType:Int = TYPE_PAY_ITEM) : BaseMultiItemQuickAdapter<PayTypeBean, BaseViewHolder>(data) {
    companion object {
        const val TYPE_PAY_ITEM = 1
        const val TYPE_SUB_CHANNEL = 2
        private const val UNABLE_ICON_URL = "https://resource.example/channel_003_unable.png"
    }

    init {
        // Only PayTypeBean.PAY_TYPE_ITEM is mapped to a layout here, so rows must report that type
        // to be drawn with the pay item layout.
        addItemType(PayTypeBean.PAY_TYPE_ITEM, R.layout.pay_view_hello_pay_item_view)
    }

    /**
     * Radio-style selection: only the bean at index ends up selected and all others are cleared;
     * an index outside the list clears every bean.
     */
    private fun selectHuabeiIndex(index: Int, list: List<HuaBeiInfoBean>) {
        list.forEachIndexed { i, bean -> bean.selected = i == index }
    }

    /**
     * Both callbacks receive the row's index from data.indexOf, so a bean no longer in data gives
     * -1; while null, the invoke calls are skipped.
     */
    var subChannelListener :((pos:Int)->Unit)? = null
    var itemSelectedListener :((pos:Int)->Unit)? = null

    /**
     * Instalment options take priority and show the instalment tip. Otherwise the sub-channel tip
     * shows only when hasSubChannel is "Y", the list is non-empty and it is expanded. Every other
     * case hides the view.
     */
    private fun bindTipsView(bean: PayTypeBean, view:TextView){
        val fqInfos = bean.fqInfos
        if (fqInfos == null || fqInfos.isEmpty()) {
            if("Y" == bean.hasSubChannel){
                val subChannel = bean.subChannelList
                if(subChannel == null || subChannel.isEmpty()){
                    view.visibility = View.GONE
                }else{
                    if(!bean.isSubChannelShow){
                        view.visibility = View.GONE
                    }else{
                        view.visibility = View.VISIBLE
                        view.text = mContext.getString(R.string.pay_item_sub_channel_tips)
                    }
                }
            }else{
                view.visibility = View.GONE
            }
        }else{
            view.visibility = View.VISIBLE
            view.text = mContext.getString(R.string.pay_item_fq_tips)
        }
    }

    /**
     * Loading is delegated to loadIconListener from InitDataHolder.appConfig. The view is made
     * visible before the call, so a null config leaves it visible with nothing loaded, while an
     * exception from the loader hides it.
     */
    private fun loadIcon( url :String,imageView: ImageView){
        // 父activity在销毁过程中时不再加载icon
        val activity = mContext as? Activity
        // If mContext is not an Activity, the safe cast gives null, both checks are false and
        // loading continues.
        if(activity?.isDestroyed == true || activity?.isFinishing == true){
            imageView.visibility = View.GONE
            return
        }
        if(url.isNotEmpty()){
            imageView.visibility = View.VISIBLE
            try {
                val config = InitDataHolder.appConfig ?: return
                config.loadIconListener?.loadIcon(mContext,url,imageView)
            } catch (e: Exception) {
                e.printStackTrace()
                imageView.visibility = View.GONE
            }
        }else{
            imageView.visibility = View.GONE
        }
    }

    override fun convert(holder: BaseViewHolder, item: PayTypeBean) {
        bindPayItem(holder, item)
    }

    private fun onHuabeiItemClick(payAdapter: HelloPayTypeAdapter, item: PayTypeBean, baseAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast assumes this handler is attached only to a HuabeiListAdapter. The method
        // updates the selected flags, redraws the whole instalment list, then reports the parent
        // row.
        val huabeiAdapter = baseAdapter as HuabeiListAdapter
        val huabeiItems = huabeiAdapter.data
        payAdapter.selectHuabeiIndex(position, huabeiItems)
        huabeiAdapter.notifyDataSetChanged()
        payAdapter.itemSelectedListener?.invoke(payAdapter.data.indexOf(item))
    }

    /**
     * 是否有选中的子渠道
     */
    private fun hasCheckedSubChannel(bean: PayTypeBean): Boolean {
        // Returns true at the first checked sub-channel; a null or empty list gives false.
        bean.subChannelList?.let { subChannelList ->
            if (subChannelList.isNotEmpty()) {
                subChannelList.forEach {
                    if (it.isCheck) return true
                }
            }
        }
        return false
    }

    protected fun bindPayItem(helper: BaseViewHolder, item: PayTypeBean) {
        val titleTv = helper.getView<TextView>(R.id.pay_item_title_tv)
        val checkIv = helper.getView<ImageView>(R.id.check_iv)
        val channelCode = item.channelCode
        val name = EmptyUtils.nullToEmpty(item.payChannel)
        val fqRecyclerView = helper.getView<RecyclerView>(R.id.huabei_recyclerview)
        val icon = helper.getView<ImageView>(R.id.pay_item_icon_iv)
        val descTv = helper.getView<TextView>(R.id.pay_item_desc_tv)
        val tipsTv = helper.getView<TextView>(R.id.pay_tips_tv)
        val divider = helper.getView<View>(R.id.divider_line)
        // Cleared for a disabled balance row, a row with instalments or a row with bound
        // sub-channels, so the radio icon is hidden for those rows.
        var showCheckIv = true


        // 余额支付渠道
        if (item.isBalanceChannel || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            val money = item.accountBalance ?: ""
            var balanceMoney = money
            // An absent or blank balance is shown as "0"; for example, accountBalance "  " puts
            // "0" in the title.
            balanceMoney = balanceMoney.ifBlank { "0" }
            // The disabled look (half alpha, no radio) applies only when the balance is not enough
            // and the channel is not ALL_BALANCE_PAY. The ALL_BALANCE_PAY channel always gets the
            // enough-balance text.
            if (!item.isBalanceEnough(payMoney) && channelCode != PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                titleTv.text = name + mContext.getString(R.string.pay_dialog_account_balance_not_enough, balanceMoney)
                helper.itemView.alpha = 0.5f
                // With balanceEnough null, the fixed unable icon replaces the item's own icon.
                if(item.balanceEnough == null){
                    loadIcon(UNABLE_ICON_URL,icon)
                }else{
                    loadIcon(item.icon!!,icon)
                }
                showCheckIv = false
            } else {
                titleTv.text = name + mContext.getString(R.string.pay_dialog_account_balance_enough, balanceMoney)
                // Alpha is reset on every bind because holders are recycled; a holder last drawn
                // disabled would otherwise stay at 0.5.
                helper.itemView.alpha = 1.0f
                loadIcon(item.icon!!,icon)
            }
        } else {
            // 普通支付渠道
            val phoneNum = item.phoneNum
            // For example, payChannel "Wallet" with phoneNum "1234" gives "Wallet(1234)".
            titleTv.text = if (!phoneNum.isNullOrEmpty()) "$name(${item.phoneNum})" else name
            helper.itemView.alpha = 1.0f
            loadIcon(item.icon!!,icon)
        }

        // 选中状态
        val checked = item.isCheck
        checkIv.setImageResource(if (checked) R.drawable.icon_radio_select else R.drawable.icon_radio_default)

        // 设置支付宝标签
        val aliBenefit = helper.getView<TextView>(R.id.ali_recommend_tv)
        aliBenefit.visibility = if (item.isAliChannel) View.VISIBLE else View.GONE

        // 子标题icon
        val icon1_0_9 = helper.getView<ImageView>(R.id.pay_item_sub_icon_iv)
        val subIconUrl = item.subIconUrl
        // A blank URL hides the sub icon; otherwise loadIcon decides visibility, including hiding
        // it while the activity is finishing.
        if (!subIconUrl.isNullOrBlank()) {
            loadIcon(subIconUrl,icon1_0_9)
        } else {
            icon1_0_9.visibility = View.GONE
        }

        // 提示标签
        val promptTag = item.promptTag
        if (!promptTag.isNullOrEmpty()) {
            descTv.text = item.promptTag
            descTv.visibility = View.VISIBLE
        } else {
            descTv.visibility = View.GONE
        }

        // 分期/子渠道提示
        bindTipsView(item,tipsTv)

        // 是否支持花呗
        val fqInfos = item.fqInfos
        if (fqInfos != null && fqInfos.isNotEmpty()) {
            fqRecyclerView.visibility = View.VISIBLE
            // A new adapter and layout manager are built on each bind. The click lambda captures
            // this item, so the reported index follows the bean rather than the holder position.
            val huabeiListAdapter = HuabeiListAdapter(mContext, fqInfos)
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            fqRecyclerView.layoutManager = layoutManager
            fqRecyclerView.adapter = huabeiListAdapter
            huabeiListAdapter.setOnItemClickListener { baseAdapter, view, position -> onHuabeiItemClick(this@HelloPayTypeAdapter, item, baseAdapter, view, position) }
            showCheckIv = false
        } else {
            fqRecyclerView.visibility = View.GONE
        }

        val dcepRv = helper.getView<RecyclerView>(R.id.dcepRv)
        val moreSubChannelIv = helper.getView<ImageView>(R.id.moreSubChannelIv)
        var subChannelBound = false
        // Sub-channels are bound only when hasSubChannel is exactly "Y" and the list is non-empty.
        // subChannelBound records this so the check below can hide both views otherwise.
        item.hasSubChannel?.let{
            // 是否拥有额外的支付渠道
            if(it.isNotEmpty() && "Y" == it){
                item.subChannelList?.let {subChannelList->
                    if(subChannelList.isNotEmpty()){
                        moreSubChannelIv.visibility = View.VISIBLE

                        val subChannelAdapter = SubChannelListAdapter(mContext, subChannelList)
                        val linearLayoutManager = LinearLayoutManager(mContext)
                        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                        dcepRv.layoutManager = linearLayoutManager
                        dcepRv.adapter = subChannelAdapter
                        dcepRv.visibility = if (item.isSubChannelShow) View.VISIBLE else View.GONE
                        // Expanded: the arrow is hidden once any sub-channel is checked, else it
                        // points up. Collapsed: it points down.
                        if (item.isSubChannelShow) {
                            // 展开状态，只要选中了渠道则不再支持展开单独的渠道
                            if (hasCheckedSubChannel(item)) {
                                moreSubChannelIv.visibility = View.GONE
                            } else {
                                moreSubChannelIv.visibility = View.VISIBLE
                                moreSubChannelIv.setImageResource(R.drawable.allpay_icon_dc_wallet_up_arrow)
                            }
                        } else {
                            moreSubChannelIv.visibility = View.VISIBLE
                            moreSubChannelIv.setImageResource(R.drawable.allpay_icon_dc_wallet_down_arrow)
                        }

                        // This handler changes no state itself; it reports the row, then redraws
                        // only that row so it reflects whatever the listener changed.
                        subChannelAdapter.setOnSubChannelClickListener { adapter, position ->
                            subChannelListener?.invoke(data.indexOf(item))
                            notifyItemChanged(data.indexOf(item))
                        }
                        showCheckIv = false

                        subChannelBound = true
                    }
                }
            }
        }

        if (!subChannelBound) {
            moreSubChannelIv.visibility = View.GONE
            dcepRv.visibility = View.GONE
        }

        checkIv.visibility = if (showCheckIv) View.VISIBLE else View.GONE
        // The divider is hidden only for the bean at index 0 of data.
        divider.visibility = if (!data.isNullOrEmpty() && data.indexOf(item) == 0) View.GONE else View.VISIBLE
    }
}
