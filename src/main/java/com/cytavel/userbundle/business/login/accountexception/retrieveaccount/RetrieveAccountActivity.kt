package com.cytavel.userbundle.business.login.accountexception.retrieveaccount

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.jingyao.freight.R

/**
 * Lists the accounts found for the user's ID number; the one picked goes back to the caller
 * (result extra "key_selected_account_info").
 */
class RetrieveAccountActivity : BaseBackActivity() {

    companion object {
        const val REQUEST_CODE = 1111
        const val KEY_ACCOUNTS = "key_account_list"
        const val KEY_SELECTED = "key_selected_account_info"

        @JvmStatic
        fun start(activity: Activity, accounts: ArrayList<AccountDesensitizationInfo>) {
            val intent = Intent(activity, RetrieveAccountActivity::class.java)
            intent.putParcelableArrayListExtra(KEY_ACCOUNTS, accounts)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_retrieve_account

    override fun init() {
        super.init()
        val accounts: List<AccountDesensitizationInfo> =
            intent.getParcelableArrayListExtra(KEY_ACCOUNTS) ?: arrayListOf()
        val listView = findViewById<ListView>(R.id.retrieve_account_list)
        listView.adapter = object : BaseAdapter() {
            override fun getCount() = accounts.size
            override fun getItem(position: Int) = accounts[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = convertView ?: layoutInflater.inflate(R.layout.user_item_retrieve_account, parent, false)
                val item = accounts[position]
                row.findViewById<TextView>(R.id.retrieve_account_phone).text = item.mobilePhone
                row.findViewById<TextView>(R.id.retrieve_account_desc).text =
                    getString(R.string.user_retrieve_account_desc, item.nickName ?: "", item.registerTime ?: "")
                return row
            }
        }
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra(KEY_SELECTED, accounts[position]))
            finish()
        }
    }
}
