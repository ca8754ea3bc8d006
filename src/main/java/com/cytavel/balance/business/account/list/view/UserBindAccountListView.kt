package com.cytavel.balance.business.account.list.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.balance.business.account.model.api.DeleteAccountRequest
import com.cytavel.balance.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.balance.business.account.model.service.UserAccountService
import com.cytavel.balance.net.UserNetClient
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.account.list.adapter.UserBindAccountListAdapter
import com.jingyao.freight.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The bound payout accounts in the withdraw page's bottom sheet: pick one, delete one, or add one
 * (the footer row).
 */
class UserBindAccountListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnAccountSelectListener {
        fun onItemClick(data: UserPayAccountInfoBean)
        fun onItemDeleteClick(deleteData: UserPayAccountInfoBean, firstData: UserPayAccountInfoBean?)
        fun onMoreClick()
    }

    interface OnCloseClickListener {
        fun onCloseClick()
    }

    private var selectListener: OnAccountSelectListener? = null
    private var closeListener: OnCloseClickListener? = null
    private val recyclerView: RecyclerView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.user_bind_account_list, this)
        recyclerView = findViewById(R.id.mRv)
        recyclerView.layoutManager = LinearLayoutManager(context)
        findViewById<View>(R.id.closeIv).setOnClickListener { closeListener?.onCloseClick() }
    }

    fun setList(data: List<UserPayAccountInfoBean>) {
        val adapter = UserBindAccountListAdapter(data)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.data[position]
            when (view.id) {
                R.id.itemViewRl -> selectListener?.onItemClick(item)
                R.id.itemDeleteTv -> delete(adapter, position, item)
            }
        }
        val more = LayoutInflater.from(context).inflate(R.layout.user_item_bind_account_add_more_view, null)
        more.setOnClickListener { selectListener?.onMoreClick() }
        adapter.addFooterView(more)
        recyclerView.adapter = adapter
    }

    private fun delete(adapter: UserBindAccountListAdapter, position: Int, item: UserPayAccountInfoBean) {
        val request = DeleteAccountRequest().apply {
            cardGuid = item.guid ?: ""
            guid = DBAccessor.getInstance().userAccessor.userGuid
        }
        UserNetClient.getService(UserAccountService::class.java).deleteAccount(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccess) {
                    val index = adapter.data.indexOfFirst { it === item }
                    if (index >= 0) adapter.remove(index)
                    selectListener?.onItemDeleteClick(item, adapter.data.firstOrNull())
                } else {
                    response.msg?.takeIf { it.isNotEmpty() }?.let { HMUIToast.toast(context, it) }
                }
            }, { error -> HMUIToast.toast(context, error.message ?: "") })
    }

    fun setOnAccountSelectListener(listener: OnAccountSelectListener) {
        selectListener = listener
    }

    fun setOnCloseClickListener(listener: OnCloseClickListener) {
        closeListener = listener
    }
}
