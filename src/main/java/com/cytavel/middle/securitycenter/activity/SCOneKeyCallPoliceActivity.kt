/*
 * Runs the one-tap emergency screen: it shows trip details, emergency contacts and the current
 * address, and lets the user dial out and report the alarm. init reads the intent extras first,
 * since the later display and report steps use them, then wires the click handlers and starts the
 * first location lookup. Two view models are used: one loads the contact list, which reaches the
 * screen through an observer, and one sends the alarm notifications. Opening the contact page
 * suspends a coroutine until onActivityResult resumes it. currentAddress is filled by reverse
 * geocoding and later read when the report is built.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.style.StyleSpan
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.securitycenter.dialog.OrderShareSafeCallDialog
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.middle.securitycenter.permission.SCPermissionDelegate
import com.cytavel.middle.securitycenter.receiver.SCLoginStateReceiver
import com.cytavel.middle.securitycenter.util.AesUtils
import com.cytavel.middle.securitycenter.util.Spanny
import com.cytavel.middle.securitycenter.vm.CallPoliceVm
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_sc_one_key_call_police.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SCOneKeyCallPoliceActivity : BaseBackActivity() {

    companion object {
        /**
         * Request code that onActivityResult checks before it resumes the pending contact wait.
         */
        const val contactRequestCode = 1
        /**
         * Key passed to both startLocation and stopLocation, so the pair refers to the same
         * location session.
         */
        const val logTag = "SCOneKeyCallPoliceActivity"
    }

    private var orderGuid: String? = null
    private var orderStatus: Int? = null
    private var passengerName: String? = null
    private var journeyInfo: JourneyInfo? = null
    private val safeCallDialog by lazy { OrderShareSafeCallDialog() }
    private val callPoliceVm by lazy { ViewModelProviders.of(this).get(CallPoliceVm::class.java) }
    private val emergencyContactVm by lazy { ViewModelProviders.of(this).get(EmergencyContactVm::class.java) }
    /**
     * Set by waitForContactResult while the contact page is open, then resumed and set back to
     * null in onActivityResult; it is null whenever no wait is pending.
     */
    private var contactContinuation: Continuation<Boolean>? = null
    private val loginStateReceiver = SCLoginStateReceiver()

    /**
     * Stays empty until a geocode returns a non-null address, and a later failure leaves the last
     * value in place; reportCallPolice sends it as the location.
     */
    private var currentAddress: String = ""

    /**
     * The defaults here and for productType match the fallbacks used when the intent extras are
     * read.
     */
    private var userType = 1

    private var productType: Int = 44

    override fun getContentView() = R.layout.activity_sc_one_key_call_police

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun init() {
        super.init()
        userType = intent.getIntExtra("userType", 1)
        productType = intent.getIntExtra("productType", 44)
        orderGuid = intent.getStringExtra("orderGuid")
        // Because the default is -1, orderStatus is never null after this line, and a missing
        // extra produces an empty status text.
        orderStatus = intent.getIntExtra("orderStatus", -1)
        passengerName = intent.getStringExtra("name")
        journeyInfo = intent.getParcelableExtra("journeyInfo")
        // Trip details appear only for userType 1 with a parcel present; any other case hides the
        // block.
        if (userType == 1 && journeyInfo != null) {
            llTripInfo.show()
            val info = journeyInfo!!
            val tripInfo = getString(
                R.string.sc_format_three_string_with_blank,
                info.vehiclePlateNum, info.vehicleColor, info.vehicleModelName, info.divername
            )
            // When the journey is not marked useful, the no-order text is shown in place of the
            // formatted vehicle and driver details.
            if (!info.isUseful) {
                tvTripInfo.text = getString(R.string.sc_no_order)
            } else {
                tvTripInfo.text = tripInfo
            }
        } else {
            llTripInfo.hide()
        }

        emergencyContactVm.loadEmergencyContacts()
        // Every tap requests permission and sets RESULT_OK at once, whatever the outcome; dialing
        // and reporting run only on grant, and a denial does nothing.
        tvCallPolice.setOnClickListener {
            val context = it.context
            val delegate = SCPermissionDelegate(context, object : SCPermissionDelegate.PermissionCallback {
                override fun onGranted() {
                    dialPolice()
                    reportCallPolice()
                }

                override fun onDenied() {
                }
            })
            delegate.request()
            setResult(Activity.RESULT_OK)
        }

        // Reloads contacts only if the contact page returned RESULT_OK; showEmergencyContacts
        // turns off clicks once contacts exist, so in practice this runs when the list is empty.
        tvEmergencyContact.setOnClickListener {
            coroutine.launch {
                if (waitForContactResult()) {
                    emergencyContactVm.loadEmergencyContacts()
                }
            }
        }

        // The first part of the text is bold and the second part is normal weight.
        tvSafeLine.text = Spanny()
            .append(getString(R.string.sc_call_safe_line), StyleSpan(Typeface.BOLD))
            .append(getString(R.string.sc_call_safe_line_all_day), StyleSpan(Typeface.NORMAL))
        tvSafeLine.setOnClickListener {
            safeCallDialog.showDialog(supportFragmentManager)
        }
        lldw.setOnClickListener {
            locateCurrentPosition()
        }
        observeEmergencyContacts()
        // The first lookup starts during init; a tap on lldw repeats it to refresh the address.
        locateCurrentPosition()
    }

    private fun observeEmergencyContacts() {
        emergencyContactVm.getEmergencyContacts().observe(this, Observer {
            showEmergencyContacts(it)
        })
    }

    private fun showCurrentPosition(address: String) {
        tvCurrentPosition.text = address
    }

    /**
     * Names are joined with "、" and null names are dropped, so A, null, B shows as "A、B". A
     * non-empty list makes the field not clickable; null or empty shows the add prompt.
     */
    private fun showEmergencyContacts(list: List<EmergencyContact>?) {
        if (!list.isNullOrEmpty()) {
            tvEmergencyContact.isClickable = false
            tvEmergencyContact.text = list.mapNotNull {
                it.name
            }.joinToString("、")
        } else {
            tvEmergencyContact.isClickable = true
            tvEmergencyContact.text = getString(R.string.sc_click_to_add)
        }
    }


    private fun dialPolice() {
        try {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
            // a failure to start it is only logged.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:110"))
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The server notification is sent only when an order guid exists, with 1 and the current
        // productType.
        orderGuid?.let { guid ->
            coroutine.launch {
                callPoliceVm.notifyCallPolice(guid, 1, this@SCOneKeyCallPoliceActivity.productType)
            }
        }
    }

    private fun reportCallPolice() {
        // If encryption returns null, an empty string is sent as the phone.
        val phone = AesUtils.encrypt(DBAccessor.getInstance().getUserAccessor().getPhoneNumber()) ?: ""
        var userTypeDesc = ""
        var userName = ""
        var userOrderGuid = ""
        var userOrderStatusDesc = ""

        // Any userType other than 1 or 2 leaves every description field empty.
        when (userType) {
            1 -> {
                userTypeDesc = getString(R.string.sc_passenger)
                userName = AesUtils.encrypt("") ?: ""
                userOrderGuid = orderGuid.orEmpty()
                userOrderStatusDesc = passengerStatusText(orderStatus)
            }

            2 -> {
                userTypeDesc = getString(R.string.sc_car_owner)
                userName = AesUtils.encrypt("") ?: ""
                userOrderGuid = orderGuid.orEmpty()
                userOrderStatusDesc = ownerStatusText(orderStatus)
            }
        }
        // The coordinates are read when the report is sent, so they can differ from the ones used
        // to geocode currentAddress.
        val latLng = LocationManager.getInstance().getCurrentLatLng()
        callPoliceVm.submitCallPolice(
            userPhone = phone,
            location = currentAddress,
            userName = userName,
            userOrderStatusDesc = userOrderStatusDesc,
            leaderTypeDesc = userTypeDesc,
            userOrderGuid = userOrderGuid,
            source = productType,
            longitude = latLng.longitude.toString(),
            latitude = latLng.latitude.toString()
        )
    }

    /**
     * Maps order status codes 20 to 60 to passenger wording; null, -1 and any other code give an
     * empty string. ownerStatusText below does the same with owner wording.
     */
    private fun passengerStatusText(orderStatus: Int?): String {
        return when (orderStatus) {
            20 -> getString(R.string.sc_passenger_wait_pay)
            30 -> getString(R.string.sc_passenger_wait_driver)
            40 -> getString(R.string.sc_passenger_driver_arrived)
            50 -> getString(R.string.sc_order_progress)
            60 -> getString(R.string.sc_trip_finish_page)
            else -> ""
        }
    }

    private fun ownerStatusText(orderStatus: Int?): String {
        return when (orderStatus) {
            20 -> getString(R.string.sc_wait_pay)
            30 -> getString(R.string.sc_passenger_has_confirm)
            40 -> getString(R.string.sc_wait_passenger_goon)
            50 -> getString(R.string.sc_order_progress)
            60 -> getString(R.string.sc_trip_finish_page)
            else -> ""
        }
    }

    private fun locateCurrentPosition() {
        // The loading indicator is hidden once geocoding finishes, on both the success and the
        // failure path.
        showLoading()
        val latLng = LocationManager.getInstance().getCurrentLatLng()
        coroutine.launch {
            // Reverse geocoding blocks, so it runs off the main thread
            val result = withContext(Dispatchers.IO) {
                LocationManager.getInstance().reGeoCode(this@SCOneKeyCallPoliceActivity, latLng)
            }
            hideLoading()
            // An error code of 0 counts as success; a null errorInfo falls through to the failure
            // text.
            if (result.errorInfo?.errorCode == 0) {
                var address = result.reGeoAddress?.formatAddress
                // An empty but non-null address still overwrites currentAddress, even though the
                // screen then shows the fallback text.
                address?.let { currentAddress = it }
                if (address == null || TextUtils.isEmpty(address)) {
                    address = getString(R.string.sc_cannot_get_current_position)
                }
                showCurrentPosition(address ?: getString(R.string.sc_cannot_get_current_position))
            } else {
                showCurrentPosition(getString(R.string.sc_cannot_get_current_position))
            }
        }
    }

    // Opens the emergency contact page and suspends until it returns; true when it returned RESULT_OK
    private suspend fun waitForContactResult(): Boolean {
        // The page is started before suspending, so the continuation is in place well before
        // onActivityResult can run.
        EmergencyContactActivity.startForResult(this, contactRequestCode)
        return suspendCancellableCoroutine { cont ->
            contactContinuation = cont
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == contactRequestCode) {
            // Clearing the field after resuming means a later result with the same code finds null
            // and does nothing, instead of resuming a finished continuation, which would throw.
            contactContinuation?.resume(resultCode == Activity.RESULT_OK)
            contactContinuation = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver registered here and the location session started here are both released in
        // onDestroy with the same receiver and logTag.
        loginStateReceiver.register(this)
        LocationManager.getInstance().startLocation(this, logTag)
    }

    override fun onResume() {
        super.onResume()
        // The login state is checked again each time the screen comes back to the foreground.
        loginStateReceiver.checkLoginState()
    }

    override fun onDestroy() {
        super.onDestroy()
        loginStateReceiver.unregister(this)
        LocationManager.getInstance().stopLocation(logTag)
    }

    override fun isTintStatusBar() = true
}
