/*
 * Shows login-problem entries, each with a title, a description and an icon picked by its url. A
 * tap on an entry opens the identity-verification screen or the account-cancel screen and records
 * click analytics. The base list adapter calls onCreateHolder to inflate a ViewHolder, then
 * onViewHolderUpdate to fill it from getItem(position). The click listener captures that item's
 * url, and onActionClick maps the url to a destination. It returns early, with no navigation or
 * tracking, for any other url or when the context is null.
 */
package com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.jingyao.freight.R

/**
 * Description: 登录遇到问题适配器
 */
class LoginProblemListAdapter(context: Context, dataSource: MutableList<ProblemInfo>) :
    BaseListAdapter<ProblemInfo, LoginProblemListAdapter.ViewHolder>(dataSource) {

    /**
     * Held as nullable; onActionClick checks it in each branch and returns before navigating or
     * tracking if it is null.
     */
    private var context: Context? = context

    private fun createViewHolder(position: Int, parent: ViewGroup?): ViewHolder {
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.user_view_login_problem_item, parent, false)
        return ViewHolder(itemView).also {
            ButterKnife.bind(it, itemView)
        }
    }

    private fun bindViewHolder(holder: ViewHolder?, position: Int) {
        getItem(position).also {
            val url = it.url
            holder?.problemTv?.text = it.problem
            holder?.descTv?.text = it.desc
            // Only "/delete_account" and "/find_account" get an icon here; any other url sets no
            // image in this method.
            if (url == "/delete_account") {
                holder?.iconIv?.setImageResource(R.drawable.user_icon_delete_account)
            } else if (url == "/find_account") {
                holder?.iconIv?.setImageResource(R.drawable.user_icon_find_account)
            }
            // The listener captures this item's url, so binding a position again replaces it with
            // the listener for the current item.
            holder?.itemLayout?.setOnClickListener { onActionClick(url) }
        }
    }

    private fun onActionClick(url: String) {
        // The when yields the ClickButtonEvent built in the matching branch; every early return
        // skips the HiUBT tracking at the end.
        val event = when (url) {
            "/find_account" -> {
                val ctx = context ?: return
                val extras = Bundle()
                // The verification screen receives type 2 under this key; this is the only extra
                // passed.
                extras.putInt("key_identity_verification_type", 2)
                UserIdentityVerificationActivity.start(ctx, extras)
                // Each tap is recorded twice: once through UbtUtil here and once as a HiUBT
                // ClickButtonEvent tracked after the when.
                UbtUtil.addClickBtn("user_loginchange", "usr_accountrefund", "usr")
                ClickButtonEvent("usr", "user_login", "usr_retrieve_account")
            }
            "/delete_account" -> {
                val ctx = context ?: return
                AccountCancelActivity.start(ctx)
                UbtUtil.addClickBtn("user_loginchange", "usr_Accountcancel", "usr")
                ClickButtonEvent("usr", "user_login", "usr_log_off_accounts")
            }
            else -> return
        }
        HiUBT.getInstance().track(event)
    }

    override fun onCreateHolder(position: Int, parent: ViewGroup?): ViewHolder {
        return createViewHolder(position, parent)
    }

    override fun onViewHolderUpdate(holder: ViewHolder?, position: Int) {
        bindViewHolder(holder, position)
    }

    /**
     * All four views are looked up with findViewById when the holder is constructed, before
     * ButterKnife.bind runs.
     */
    class ViewHolder(view: View) : BaseListAdapter.ViewHolder(view) {
        var problemTv: TextView = view.findViewById(R.id.tv_login_problem)
        var descTv: TextView = view.findViewById(R.id.tv_problem_desc)
        var itemLayout: RelativeLayout = view.findViewById(R.id.rl_problem_item)
        var iconIv: ImageView = view.findViewById(R.id.iv_problem_icon)
    }
}
