/*
 * Lists the user's emergency contacts under a header, with an optional footer that opens the add
 * screen. The presenter loads, adds and deletes contacts and calls back into this view to render
 * them. The adapter's data list is the shared contact state, and the presenter reads it through
 * `getContacts`. `businessType` comes from the launch extra, defaulting to 1, and is sent as
 * "role" with page-enter, page-leave and add-result tracking.
 */
package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.securitycenter.adapter.HitchContactAdapter
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import com.cytavel.hitch.business.securitycenter.presenter.EmergencyContactPresenter
import com.cytavel.hitch.business.securitycenter.presenter.EmergencyContactPresenterImpl
import com.cytavel.hitch.event.AddFastJourneyEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_emergency_contract.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class EmergencyContactActivity : BaseBackActivity(), EmergencyContactPresenter.View {
    private val presenter: EmergencyContactPresenter by lazy {
        EmergencyContactPresenterImpl(this, this)
    }

    private val adapter: HitchContactAdapter by lazy {
        // Starts with no data, and `showContacts` fills it through `setNewData`.
        HitchContactAdapter(R.layout.hitch_item_emergency_contact, null)
    }

    /**
     * One lazy instance, so `setAddButtonEnabled` adds and removes the same view.
     */
    private val footerView: View by lazy {
        View.inflate(this, R.layout.hitch_footer_emergency_contact, null)
    }

    companion object {
        private const val keyBusinessType = "key_business_type"

        fun startForResult(activity: Activity, requestCode: Int, businessType: Int) {
            activity.startActivityForResult<EmergencyContactActivity>(
                requestCode,
                keyBusinessType to businessType
            )
        }

        fun start(context: Context, businessType: Int = 1) {
            context.startActivity<EmergencyContactActivity>(keyBusinessType to businessType)
        }
    }

    /**
     * This stays 1 when no extra was supplied, matching the default in `start`.
     */
    private var businessType: Int = 1

    override fun getContentView(): Int {
        return R.layout.hitch_activity_emergency_contract
    }

    override fun init() {
        super.init()
        setPresenter(presenter)
        businessType = intent.getIntExtra(keyBusinessType, 1)
        // The adapter is lazy, so `showContacts` still has an adapter to fill even if it runs
        // before `setupRecyclerView`.
        presenter.refresh()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        rvContact.layoutManager = LinearLayoutManager(this)
        rvContact.adapter = adapter
        val headerView = View.inflate(this, R.layout.hitch_header_emergency_contact, null)
        adapter.setHeaderView(headerView)
        footerView.setOnClickListener {
            presenter.openAddContact()
        }
        // A click on any child view inside a row asks the presenter to delete the contact at that
        // position.
        adapter.setOnItemChildClickListener { _, _, position ->
            presenter.deleteEmergencyContact(position)
        }
    }

    override fun onEmpty() {

    }

    override fun removeContact(position: Int) {
        // Redraws the whole list from the adapter's data rather than a single row.
        adapter.notifyDataSetChanged()
    }

    override fun getContacts(): ArrayList<EmergencyContact> {
        // The cast returns the adapter's own list rather than a copy, so changes the presenter
        // makes to it appear after the next notify.
        return adapter.data as ArrayList<EmergencyContact>
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
        // A request-code-1 result is also passed to this screen's caller. `is_success` is "1" only
        // for `RESULT_OK`, so a cancel logs "0".
        if (requestCode == 1) {
            setResult(resultCode)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ADD_EMERGENCY_CONTACT_NEW,
                    "role" to businessType.toString(),
                    "is_success" to (if (resultCode == Activity.RESULT_OK) "1" else "0"))
        }
    }

    override fun showContacts(data: ArrayList<EmergencyContact>) {
        if (data.size > 0) {
            // The event is posted on every call that has at least one contact, not only when the
            // count first goes above zero.
            EventBus.getDefault().post(AddFastJourneyEvent())
        }
        // `toMutableList` builds a new `ArrayList`, which is what lets the cast in `getContacts`
        // succeed.
        adapter.setNewData(data.toMutableList<Any>())
    }

    override fun setAddButtonEnabled(visible: Boolean) {
        // Despite its name, `visible` decides whether the footer is attached to the adapter at
        // all.
        if (visible) {
            adapter.setFooterView(footerView)
        } else {
            adapter.removeFooterView(footerView)
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()
        // This pairs with `onStop`, so every return to the screen logs another page-enter.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_EMERGENCY_CONTACT_SETTING, "role" to businessType.toString())
    }

    override fun onStop() {
        super.onStop()
        // Page-leave uses the same role as the matching page-enter.
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_EMERGENCY_CONTACT_SETTING_OUT, "role" to businessType.toString())
    }
}
