/*
 * Shows the withdrawal account types a user can bind and passes each tap to the presenter. The
 * start helper copies the caller's bundle into the launch intent. init wires the presenter, the
 * top bar and the list, then hands the intent to the presenter, which reads the account counts
 * from it and loads the types. The presenter pushes the loaded list back through
 * showAccountTypeList and decides what a tap opens.
 */
package com.cytavel.balance.business.account.bindaccounttypelist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.balance.business.account.bindaccounttypelist.adapter.UserBindAccountTypeListAdapter
import com.cytavel.balance.business.account.bindaccounttypelist.presenter.UserAddAccountListPresenterImpl
import com.cytavel.balance.business.account.bindaccounttypelist.presenter.UserBindAccountTypeListPresenter
import com.cytavel.balance.business.account.model.entity.UserAccountType
import com.cytavel.balance.business.account.model.entity.UserAccountTypeBean
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.ui.view.HMUITopBar
import com.jingyao.freight.R

class UseBindAccountTypeListActivity : BaseBackActivity(), BaseQuickAdapter.OnItemClickListener,
    UserBindAccountTypeListPresenter.View, HMUITopBar.OnLeftActionClickListener {

    /**
     * Extra keys for the bound Alipay count, the bound bank count and the Alipay auth flag. The
     * presenter reads them in handleIntent and forwards the auth flag to the Alipay screen under
     * the same key.
     */
    companion object {
        const val aliAccountNumExtra: String = "bind_withdraw_ali_account_num"
        const val bankAccountNumExtra: String = "bind_withdraw_bank_account_num"
        const val aliPayNeedAuthExtra: String = "bind_ali_pay_need_auth_switch"

        @JvmStatic
        fun start(cxt: Context, bundle: Bundle) {
            val intent = Intent(cxt, UseBindAccountTypeListActivity::class.java)
            intent.putExtras(bundle)
            cxt.startActivity(intent)
        }
    }

    private val presenter: UserBindAccountTypeListPresenter by lazy {
        UserAddAccountListPresenterImpl(
            this,
            this
        )
    }

    /**
     * Starts with a single Alipay entry that has an empty description. The list shows this entry
     * until a successful load replaces it through setNewData; a failed load leaves it in place.
     */
    private val adapter: UserBindAccountTypeListAdapter by lazy {
        val typeList = arrayListOf<UserAccountTypeBean>()
        //目前只开通支付宝绑定功能
        typeList.add(
            UserAccountTypeBean(
                UserAccountType.ALI_ACCOUNT.bindingCardType,
                "",
                UserAccountType.ALI_ACCOUNT.accountName,
                UserAccountType.ALI_ACCOUNT.resourceId
            )
        )
        UserBindAccountTypeListAdapter(typeList).apply {
            this.onItemClickListener = this@UseBindAccountTypeListActivity
        }
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.mRv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun getContentView(): Int {
        return R.layout.balance_activity_add_account
    }

    /**
     * handleIntent runs last: it reads the extras and starts the load, whose result lands in the
     * adapter that initRecyclerView has already attached.
     */
    override fun init() {
        super.init()
        setPresenter(presenter)
        findViewById<HMUITopBar>(R.id.mTopBar).setOnLeftClickListener(this)
        initRecyclerView()
        presenter.handleIntent(intent)
    }

    fun showEmpty() {

    }

    /**
     * Replaces all of the adapter data, including the seeded Alipay entry, so an empty list leaves
     * the screen with no rows.
     */
    override fun showAccountTypeList(data: MutableList<UserAccountTypeBean>) {
        adapter.setNewData(data)
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * The top bar's left action closes the screen.
     */
    override fun onClick() {
        finish()
    }

    /**
     * The cast holds because this listener is registered only on the adapter built above. position
     * indexes that adapter's current data, so after a load it picks from the presenter's list.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val userBindAccountTypeListAdapter: UserBindAccountTypeListAdapter = adapter as UserBindAccountTypeListAdapter
        presenter.onAccountTypeSelected(userBindAccountTypeListAdapter.data[position])
    }

}
