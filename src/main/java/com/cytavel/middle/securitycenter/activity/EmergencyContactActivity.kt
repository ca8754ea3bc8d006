package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.jingyao.freight.R
import android.widget.TextView

/**
 * The user's emergency contacts: the list (each can be removed) and, below five, the entry to add one. Opened for a
 * result, it answers RESULT_OK once the list changed.
 */
class EmergencyContactActivity : BaseBackActivity() {

    private val emergencyContactVm by lazy { ViewModelProviders.of(this).get(EmergencyContactVm::class.java) }

    private val adapter = object : BaseQuickAdapter<EmergencyContact, BaseViewHolder>(R.layout.item_sc_emergency_contact) {
        override fun convert(helper: BaseViewHolder, item: EmergencyContact?) {
            helper.setText(R.id.tvContactName, item?.name ?: "")
            helper.setText(R.id.tvContactPhone, item?.phone ?: "")
            helper.addOnClickListener(R.id.tvContactDelete)
        }
    }

    private var contacts: List<EmergencyContact> = emptyList()

    override fun getContentView(): Int = R.layout.activity_sc_emergency_contact

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun isTintStatusBar(): Boolean = true

    override fun init() {
        super.init()
        findViewById<RecyclerView>(R.id.rvContacts).apply {
            layoutManager = LinearLayoutManager(this@EmergencyContactActivity)
            adapter = this@EmergencyContactActivity.adapter
        }
        adapter.setOnItemChildClickListener { _, _, position ->
            val remaining = contacts.filterIndexed { index, _ -> index != position }
            emergencyContactVm.saveEmergencyContacts(remaining)
            setResult(Activity.RESULT_OK)
        }
        findViewById<TextView>(R.id.tvAddContact).setOnClickListener {
            AddEmergencyContactActivity.startActivityForResult(this, REQUEST_ADD, ArrayList(contacts))
        }
        emergencyContactVm.getEmergencyContacts().observe(this, Observer { list ->
            contacts = list
            adapter.setNewData(list.toMutableList())
            findViewById<TextView>(R.id.tvAddContact).isEnabled = list.size < MAX_CONTACTS
            findViewById<TextView>(R.id.tvNoContact).visibility =
                if (list.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        })
        emergencyContactVm.apiState.observe(this, Observer { ApiState.handleState(this, it, null) })
        emergencyContactVm.loadEmergencyContacts()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADD && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            emergencyContactVm.loadEmergencyContacts()
        }
    }

    companion object {
        const val MAX_CONTACTS = 5
        private const val REQUEST_ADD = 11

        fun start(context: Context) {
            context.startActivity(Intent(context, EmergencyContactActivity::class.java))
        }

        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, EmergencyContactActivity::class.java), requestCode)
        }
    }
}
