/*
 * Custom LinearLayout that shows a user's bound payment accounts in a RecyclerView, with an
 * add-more footer and a close icon, and routes their clicks to two listener interfaces. setList
 * builds a fresh adapter and wires this view as its child-click listener. Row taps go straight to
 * OnAccountSelectListener. Delete taps first send a delete request carrying the account's card
 * guid and the user guid from DBAccessor, observed on the main thread by DeleteAccountObserver.
 * Both listeners are optional, and clicks that arrive before one is set do nothing.
 */
package com.cytavel.userbundle.business.account.list.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.userbundle.business.account.list.adapter.UserBindAccountListAdapter
import com.cytavel.userbundle.business.account.model.api.DeleteAccountRequest
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.user_bind_account_list.view.*

/**
 * 绑定账户列表
 */
class UserBindAccountListView : LinearLayout, BaseQuickAdapter.OnItemChildClickListener {

    interface OnAccountSelectListener {
        /**
         * 选中某个账户支付
         */
        fun onItemClick(data: UserPayAccountInfoBean)

        /**
         * 删除某个账户
         */
        fun onItemDeleteClick(deleteData: UserPayAccountInfoBean, firstData: UserPayAccountInfoBean?)

        /**
         * 点击添加账户
         */
        fun onMoreClick()
    }

    private lateinit var mContext: Context
    private lateinit var mAdapter: UserBindAccountListAdapter
    // Declared internal rather than private, so code elsewhere in the same module can read or
    // replace it.
    internal var mAccountSelectListener: OnAccountSelectListener? = null
    private var mCloseClickListener: OnCloseClickListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // Both shorter constructors delegate here with null attrs and style 0, so init runs exactly
    // once per instance whichever constructor is used.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        this.mContext = context
        LayoutInflater.from(context).inflate(R.layout.user_bind_account_list, this)
        initRvAdapter()
        // The close icon only forwards the tap; what closing means is left to the
        // OnCloseClickListener.
        closeIv.setOnClickListener {
            mCloseClickListener?.onCloseClick()
        }

    }

    // Inflated with no parent, so the root element's layout_ attributes from the XML are not
    // turned into layout params.
    private fun getMoreView(mContext: Context?): View? {
        return LayoutInflater.from(mContext).inflate(R.layout.user_item_bind_account_add_more_view, null)
    }

    private fun initRvAdapter() {
        // Turning off change animations makes updated rows redraw in place without the default
        // cross-fade.
        mRv.layoutManager = LinearLayoutManager(mContext)
        (mRv.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The casts assume the adapter is the one set by setList, and position indexes its data
        // list directly.
        val checkedAdapter = adapter as UserBindAccountListAdapter
        val checkedData: UserPayAccountInfoBean = checkedAdapter.data[position] as UserPayAccountInfoBean
        when (view.id) {
            R.id.itemViewRl -> {
                mAccountSelectListener?.onItemClick(checkedData)
            }
            R.id.itemDeleteTv -> {
               // The request runs on the io scheduler, and the result is delivered on the main
               // thread to DeleteAccountObserver, which receives the position, the adapter, this
               // view and the tapped item.
               UserNetClient.createService(UserAccountService::class.java)
                        .deleteAccount(DeleteAccountRequest().apply { cardGuid = EmptyUtils.checkString(checkedData.guid)
                            guid = DBAccessor.getInstance().userAccessor.userGuid
                            })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(DeleteAccountObserver(position, checkedAdapter, this, checkedData))
                       }
        }
    }

    /**
     * 设置许多条内容
     */
    fun setList(data: List<UserPayAccountInfoBean>) {
        // Every call replaces any previous adapter, together with its footer and click listener.
        mAdapter = UserBindAccountListAdapter(data)
        mAdapter.setOnItemChildClickListener(this)
        // The footer is inflated anew on each call, and its click is reported through onMoreClick.
        getMoreView(mContext)?.let {
            if (mAdapter.footerLayoutCount == 0) {
                mAdapter.addFooterView(it)
            }
            it.setOnClickListener {
                mAccountSelectListener?.onMoreClick()
            }
        }
        // The adapter is attached last, after its footer and listener are in place.
        mRv.adapter = mAdapter
    }

    fun setOnAccountSelectListener(accountSelectListener: OnAccountSelectListener) {
        this.mAccountSelectListener = accountSelectListener
    }

    fun setOnCloseClickListener(closeClickListener: OnCloseClickListener) {
        this.mCloseClickListener = closeClickListener
    }

    interface OnCloseClickListener {
        fun onCloseClick()
    }
}
