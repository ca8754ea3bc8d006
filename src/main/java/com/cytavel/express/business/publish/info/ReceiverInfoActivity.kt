/*
 * Collects a receiver's name, phone and address for an express order and returns them with the
 * sender details it was started with. onCreate reads the intent extras, prefills the form, wires
 * the listeners and loads saved addresses into a quick-choose list. An address comes either from
 * the POI search page, whose result pickAddress feeds back through onActivityResult with request
 * code 5, or from a quick-choose pick. A contact result under contactRequestCode fills the name
 * and phone. Each measured address sets distanceKm, which validateInput checks against the
 * configured maximum before onSureClick saves the address in the background and finishes with all
 * six values as result extras.
 */
package com.cytavel.express.business.publish.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.publish.view.AddressQuickChooseView
import com.cytavel.express.business.util.toHitchRouteAddr
import com.cytavel.express.business.view.UserInfoInputView
import com.cytavel.express.common.util.RegexUtils
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.repo.common.CommonRepo
import com.cytavel.express.repo.common.model.Address
import com.cytavel.express.repo.common.model.DeliverAddress
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.securitycenter.model.util.getPhoneContacts
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hitch.utils.formatPhone
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitch.utils.isPhoneNumber
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hiubt.HiUBT
import com.cytavel.mapbundle.LocationManagerUtil
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.ext.getStringExtraOrDefault
import com.jingyao.freight.R
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Extends ExpressActivity with an empty initView; all view setup happens in onCreate through
 * readIntentExtras, fillForm and initListeners, in that order.
 */
class ReceiverInfoActivity : ExpressActivity() {
    // 发件人信息
    private var senderName = ""
    private var senderPhone = ""
    /**
     * Never edited here. It is returned unchanged on confirm and is the origin for every distance
     * measurement.
     */
    private var senderAddress: HitchRouteAddr? = null

    // 收件人信息
    private var receiverName = ""
    private var receiverPhone = ""
    /**
     * Replaced by a search result or a quick-choose pick. Its fields feed both the saved address
     * and the result extras in onSureClick.
     */
    private var receiverAddress: HitchRouteAddr? = null

    /**
     * Whole kilometres from the last measurement. It stays 0 until updateDistanceWarning runs, so
     * an address that was only prefilled by fillForm is never measured and passes the distance
     * check.
     */
    private var distanceKm = 0
    private var resultReceived = false

    /**
     * Lazy, so the builder is made on the first pickAddress call, when the activity already
     * exists.
     */
    private val poiPageStarter by lazy {
        PoiPageStarter.DynamicBuilder()
            .setActivity(this)
            .build()
    }

    /**
     * Saved addresses from the onCreate fetch. It stays null until a fetch succeeds, and then
     * onStop reports the size as the text "null".
     */
    private var addressList: List<Address>? = null

    override fun isTintStatusBar() = true

    override fun initView() {}

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultReceived = true
        when (requestCode) {
            // getPhoneContacts gives an array read as name at index 0 and phone at index 1. A null
            // array only shows a toast.
            contactRequestCode -> {
                if (data != null) {
                    val result = getPhoneContacts(this, data.data)
                    if (result != null) {
                        (result[1]?.let { s -> s.formatPhone() } ?: "").let {
                            // Digits only, keeping the last 11 when longer. For example, formatted
                            // text with the digits 8613800138000 (13 digits) becomes substring(2,
                            // 13), which is 13800138000.
                            var phoneName = RegexUtils.keepDigits(it)
                            val count = phoneName.length
                            phoneName.takeIf { count > 11 }?.also { phoneName = it.substring(count - 11, count) }
                            // A trimmed name longer than 15 characters is cut to its first 15.
                            // Otherwise the trimmed name is used as is, and a null name becomes an
                            // empty string.
                            var newName = result[0]?.trim()?.takeIf { s -> s.length > 15 }
                            newName = newName?.substring(0, 15)
                            if (newName == null) newName = result[0]?.trim()
                            fillNameAndPhone(newName ?: "", phoneName)
                        }
                    } else {
                        toast(R.string.hitch_add_emergency_contact_null)
                    }
                }
            }
            // 5 is the code pickAddress passes when it calls this method itself, so search results
            // share this path with real activity results.
            5 -> if (data != null) applySearchResult(data)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun applySearchResult(data: Intent) {
        // Only a non-null converted address updates the field text and the distance warning.
        // receiverAddress is assigned either way.
        val poiResult = toHitchRouteAddr(data.getSerializableExtra("key.select.address.data") as SearchHisInfo)
        receiverAddress = poiResult
        poiResult?.let {
            val addressInput = findViewById<UserInfoInputView>(R.id.inputReceiverAddress)
            val etAddress = addressInput.findViewById<EditText>(R.id.inputUserEt)
            val addressText = it.shortAddr
            etAddress.setText(Editable.Factory.getInstance().newEditable(addressText))
            updateDistanceWarning(it)
        }
    }

    private fun updateDistanceWarning(address: HitchRouteAddr) {
        val newAddress = LatLng(address.lat.toDouble(), address.lon.toDouble())
        val senderAddr = senderAddress
        // With no sender address or coordinates the origin falls back to (0.0, 0.0), and the
        // distance is measured from there.
        val originAddress = LatLng(senderAddr?.lat?.toDoubleOrNull() ?: 0.0, senderAddr?.lon?.toDoubleOrNull() ?: 0.0)
        // AMapUtils.calculateLineDistance gives the straight-line distance in metres, not the
        // route distance.
        val distance = AMapUtils.calculateLineDistance(newAddress, originAddress).toInt()
        // Integer division truncates. For example, 12 999 m becomes 12, so with a maximum of 12
        // the check at the next step passes.
        distanceKm = distance / 1000
        val warnView = findViewById<UserInfoInputView>(R.id.inputReceiverAddress)
            .findViewById<TextView>(R.id.tvWarnInfo)
        // Strictly greater. For an over-limit address the warning line turns orange with the limit
        // text and the same text is also toasted.
        if (distanceKm > ConfigRepo.getMaxDistance()) {
            warnView.text = getString(R.string.express_distance_too_long, ConfigRepo.getMaxDistance().toString())
            warnView.setTextColor(getColorCompat(R.color.express_color_ff5600))
            HMUIToast.toast(
                this,
                getString(R.string.express_distance_too_long, ConfigRepo.getMaxDistance().toString())
            )
        } else {
            // Within range, the warning line goes back to the grey general address tip, which is
            // the same one fillForm shows.
            warnView.text = ConfigRepo.getAddressTip()
            warnView.setTextColor(getColorCompat(R.color.express_color_999999))
        }
    }

    /**
     * Fills both fields and then moves focus to the container. If the phone field had focus, its
     * focus listener runs and re-evaluates the warning.
     */
    private fun fillNameAndPhone(name: String, phone: String) {
        findViewById<UserInfoInputView>(R.id.inputReceiverName)
            .findViewById<EditText>(R.id.inputUserEt).setText(name)
        findViewById<UserInfoInputView>(R.id.inputReceiverPhone)
            .findViewById<EditText>(R.id.inputUserEt).setText(phone)
        findViewById<LinearLayout>(R.id.llContainer).requestFocus()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start. The event is tracked only when PageView.receiverFrom is non-null.
        PageView.receiverFrom?.let { HiUBT.getInstance().track(it) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receiver_info)
        // The extras must be read before fillForm uses them. Listeners are added after filling, so
        // the prefilled phone does not go through the text watcher.
        readIntentExtras()
        fillForm()
        initListeners()

        // The fetch is tied to the activity lifecycle. On failure addressList stays null and
        // flAddress keeps its layout visibility.
        lifecycleScope.launch {
            val response = CommonRepo.getAddressList()
            if (response.isSuccess) {
                addressList = response.data
                // Only a non-null empty list hides the quick-choose area. Null data
                // still shows it and passes null to setAddresses.
                if (response.data?.isEmpty() == true) {
                    findViewById<FrameLayout>(R.id.flAddress).hide()
                } else {
                    findViewById<FrameLayout>(R.id.flAddress).show()
                    findViewById<AddressQuickChooseView>(R.id.vAddress).setAddresses(response.data)
                }
            }
        }
    }

    /**
     * Opens the POI search page and waits for it to return. Type 1 picks the sender's title text
     * and any other value picks the receiver's. The city and coordinates come from the last known
     * location, with empty strings and 0.0 when there is none.
     */
    private suspend fun pickAddress(type: Int, hint: String = "") {
        // Null when there is no application or the cached location is not an AMapLocation.
        val applicationContext = application?.let {
            LocationManagerUtil.getLastLocation(it) as? AMapLocation
        }
        val starter = poiPageStarter
        val hintText = if (type == 1) "请输入发件地址" else "请输入收件地址"
        val cityName = applicationContext?.city ?: ""
        val cityCode = applicationContext?.cityCode ?: ""
        val latitude = applicationContext?.latitude ?: 0.0
        val longitude = applicationContext?.longitude ?: 0.0
        PoiPageStarter.buildParams(
            "3",
            "1",
            type.toString(),
            "${PoiPageStarter.PREFIX}.BusinessName_Express",
        ).let {
            // The result comes back as the return value of this suspending call instead of through
            // onActivityResult. A null return means nothing was chosen, and nothing happens then.
            starter.startForResult(
                requestCode = 2,
                title = hintText,
                hint = hint,
                cityName = cityName,
                cityCode = cityCode,
                latitude = latitude,
                longitude = longitude,
                mapType = 4,
                addressType = type,
                extraParams = it
            )?.apply {
                (getSerializableExtra("key.search.result") as? SearchResultItem)?.let { item ->
                    val result = SearchHisInfo()
                    // Coordinates that are missing or can't be parsed become 0.0.
                    result.lat = item.lat?.toDoubleOrNull() ?: 0.0
                    result.lng = item.lng?.toDoubleOrNull() ?: 0.0
                    result.addrType = item.addrType
                    result.adCode = item.adCode
                    result.adName = item.adName
                    result.cityCode = item.cityCode
                    result.cityName = item.cityName
                    result.name = item.name
                    result.address = item.address
                    result.businessArea = item.businessArea
                    result.distance = item.distance
                    result.inCity = item.inCity
                    result.poiId = item.poiId
                    result.recommend = item.recommend
                    result.type = item.type
                    // The converted item is put into the same returned intent under the key
                    // applySearchResult reads.
                    putExtra("key.select.address.data", result as Serializable)
                    onActivityResult(5, Activity.RESULT_OK, this)
                }
            }
        }
    }

    /**
     * Installed as the touch listener of flAddress. It hides the keyboard of the name field and
     * returns false, so the touch is not consumed and the quick-choose list still gets it.
     */
    private fun onNameTouch(v: View, event: MotionEvent): Boolean {
        val etName = findViewById<UserInfoInputView>(R.id.inputReceiverName)
            .findViewById<EditText>(R.id.inputUserEt)
        HMUIKeyboardHelper.hideKeyboard(etName)
        return false
    }

    private fun onBackClick() {
        finish()
    }

    private fun onAddressClick(v: View) {
        chooseAddress()
    }

    private fun chooseAddress() {
        // The picker starts only while the activity is resumed. Otherwise the coroutine waits
        // until it is.
        lifecycleScope.launchWhenResumed {
            // Always receiver type 2. The current short address is passed as the hint.
            pickAddress(2, receiverAddress?.shortAddr ?: "")
        }
    }

    /**
     * Checks run in order: name, phone, address text, then distance. The first failure shows a
     * toast and returns false. The address check reads the field text, not receiverAddress.
     */
    private fun validateInput(): Boolean {
        val name = findViewById<UserInfoInputView>(R.id.inputReceiverName)
            .findViewById<EditText>(R.id.inputUserEt).text.trim()
        if (name.isEmpty()) {
            HMUIToast.toast(this, "请填写收件人信息")
            return false
        }
        val phone = findViewById<UserInfoInputView>(R.id.inputReceiverPhone)
            .findViewById<EditText>(R.id.inputUserEt).text.trim().toString()
        if (!isPhoneNumber(phone)) {
            HMUIToast.toast(this, "请输入正确的手机号")
            return false
        }
        val addr = findViewById<UserInfoInputView>(R.id.inputReceiverAddress)
            .findViewById<EditText>(R.id.inputUserEt).text.trim()
        if (addr.isEmpty()) {
            HMUIToast.toast(this, "请选择收货地址")
            return false
        }
        // Uses the value from the last measurement and does not measure again here.
        if (distanceKm > ConfigRepo.getMaxDistance()) {
            HMUIToast.toast(
                this, getString(
                    R.string.express_distance_too_long,
                    ConfigRepo.getMaxDistance().toString()
                )
            )
            return false
        }
        return true
    }

    private fun onSureClick(v: View) {
        if (validateInput()) {
            // putBusinessInfo may return null, in which case nothing is tracked.
            Click.receiverInfoClick
                .putBusinessInfo("receive_city", receiverAddress?.cityName)
                .putBusinessInfo("receive_address", receiverAddress?.shortAddr)?.let {
                    HiUBT.getInstance().track(it)
                }

            // Read without trimming, although validation trimmed the text.
            val name = findViewById<UserInfoInputView>(R.id.inputReceiverName)
                .findViewById<EditText>(R.id.inputUserEt).text.toString()
            val phone = findViewById<UserInfoInputView>(R.id.inputReceiverPhone)
                .findViewById<EditText>(R.id.inputUserEt).text.toString()
            val address = receiverAddress
            // This scope is not tied to the activity, so the save goes on after finish. Its
            // outcome is only logged and is never waited for.
            CoroutineScope(Dispatchers.Default).launch {
                val deliverAddress = DeliverAddress(
                    lon = address?.lon,
                    lat = address?.lat,
                    longAddr = address?.longAddr,
                    shortAddr = address?.shortAddr,
                    cityCode = address?.cityCode,
                    adCode = address?.adCode,
                    cityName = address?.cityName,
                    poiId = address?.poiId
                )

                val response = CommonRepo.addAddressAlt(name, phone, deliverAddress)
                Logger.debug(
                    "ReceiverInfoActivity",
                    if (response.isSuccess) "addSendAddress success" else "addSendAddress error"
                )
            }

            // The sender values pass back unchanged. The receiver name and phone are read again
            // from the fields rather than from receiverName and receiverPhone.
            val data = Intent().apply {
                putExtra("param_sender_name", senderName)
                putExtra("param_sender_phone", senderPhone)
                putExtra("param_sender_address", senderAddress as Serializable?)
                putExtra(
                    "param_receiver_name",
                    findViewById<UserInfoInputView>(R.id.inputReceiverName)
                        .findViewById<EditText>(R.id.inputUserEt).text.toString()
                )
                putExtra(
                    "param_receiver_phone",
                    findViewById<UserInfoInputView>(R.id.inputReceiverPhone)
                        .findViewById<EditText>(R.id.inputUserEt).text.toString()
                )
                putExtra("param_receiver_address", receiverAddress as Serializable?)
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    /**
     * Sends the page-leave event with the saved-address count on every stop.
     */
    override fun onStop() {
        super.onStop()
        PageViewOut.receiverFrom
            .putBusinessInfo("order_total", addressList?.size.toString())?.let {
                HiUBT.getInstance().track(it)
            }
    }

    /**
     * A missing string extra becomes an empty string, and a missing address extra becomes null
     * through the nullable cast.
     */
    private fun readIntentExtras() {
        senderName = intent.getStringExtraOrDefault("param_sender_name", "")
        senderPhone = intent.getStringExtraOrDefault("param_sender_phone", "")
        senderAddress = intent.getSerializableExtra(
            "param_sender_address"
        ) as HitchRouteAddr?
        receiverName = intent.getStringExtraOrDefault("param_receiver_name", "")
        receiverPhone = intent.getStringExtraOrDefault("param_receiver_phone", "")
        receiverAddress = intent.getSerializableExtra(
            "param_receiver_address"
        ) as HitchRouteAddr?
    }

    /**
     * Fills a field only when its value is non-empty and puts the name cursor at the end. The
     * address field gets text only, with no distance computed.
     */
    private fun fillForm() {
        if (receiverName.isNotEmpty()) {
            val input = findViewById<UserInfoInputView>(R.id.inputReceiverName)
            val et = input.findViewById<EditText>(R.id.inputUserEt)
            et.setText(Editable.Factory.getInstance().newEditable(receiverName))
            et.setSelection(receiverName.length)
        }
        if (receiverPhone.isNotEmpty()) {
            val input = findViewById<UserInfoInputView>(R.id.inputReceiverPhone)
            val et = input.findViewById<EditText>(R.id.inputUserEt)
            et.setText(Editable.Factory.getInstance().newEditable(receiverPhone))
        }
        val addr = receiverAddress?.shortAddr
        if (!addr.isNullOrEmpty()) {
            val view = findViewById<UserInfoInputView>(R.id.inputReceiverAddress)
            val addressEt = view.findViewById<EditText>(R.id.inputUserEt)
            addressEt.setText(Editable.Factory.getInstance().newEditable(addr))
        }
        val warn = findViewById<UserInfoInputView>(R.id.inputReceiverAddress)
            .findViewById<TextView>(R.id.tvWarnInfo)
        warn.text = ConfigRepo.getAddressTip()
    }

    private fun initListeners() {
        findViewById<TopBar>(R.id.topBar).setOnLeftClickListener {
            onBackClick()
        }

        val rawPhone = findViewById<UserInfoInputView>(R.id.inputReceiverPhone)
            .findViewById<EditText>(R.id.inputUserEt)
        // Runs on every edit, including the programmatic setText calls from quick choose and
        // contact fill.
        rawPhone.addTextChangedListener(object : HitchTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val phoneWarn = findViewById<UserInfoInputView>(R.id.inputReceiverPhone)
                    .findViewById<TextView>(R.id.tvWarnInfo)
                // This first check is always overwritten by the one below. The warning ends up
                // visible only when the field lacks focus and the text is neither empty nor a
                // phone number.
                if (s.toString().isEmpty() || s.toString().length != 11 || isPhoneNumber(s.toString())) {
                    phoneWarn.invisible()
                } else {
                    phoneWarn.show()
                }
                val focus = findViewById<UserInfoInputView>(R.id.inputReceiverPhone)
                    .findViewById<EditText>(R.id.inputUserEt).hasFocus()
                if (!focus && s.toString().isNotEmpty() && !isPhoneNumber(s.toString())) {
                    phoneWarn.show()
                } else {
                    phoneWarn.invisible()
                }
            }
        })

        val phoneInput = findViewById<UserInfoInputView>(R.id.inputReceiverPhone)
        val phoneWarn = phoneInput.findViewById<TextView>(R.id.tvWarnInfo)
        val phonePwd = phoneInput.findViewById<EditText>(R.id.inputUserEt)
        // When focus arrives, the warning shows only for exactly 11 characters that are not a
        // phone number. For non-empty text the clear icon shows and the early return skips the
        // hide at the end. Every other case falls through and hides the clear icon.
        phonePwd.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val p = findViewById<UserInfoInputView>(R.id.inputReceiverPhone)
                    .findViewById<EditText>(R.id.inputUserEt).text.toString()
                if (p.length == 11 && !isPhoneNumber(p)) {
                    phoneWarn.show()
                } else {
                    phoneWarn.invisible()
                }
                if (p.isNotEmpty()) {
                    phoneInput.findViewById<ImageView>(R.id.ivClearAll).show()
                    return@setOnFocusChangeListener
                }
            } else {
                // When focus leaves, the warning shows for any non-empty text that is not a phone
                // number.
                val phoneText = findViewById<UserInfoInputView>(R.id.inputReceiverPhone)
                    .findViewById<EditText>(R.id.inputUserEt).text.toString()
                if (phoneText.isEmpty() || isPhoneNumber(phoneText)) {
                    phoneWarn.invisible()
                } else {
                    phoneWarn.show()
                }
            }
            phoneInput.findViewById<ImageView>(R.id.ivClearAll).invisible()
        }

        findViewById<View>(R.id.receiverAddressClick).setOnClickListener { view ->
            onAddressClick(view)
        }
        findViewById<TextView>(R.id.receiverSureBtn).setOnClickListener { view ->
            onSureClick(view)
        }

        // The name and phone are copied only when non-empty, and the address text only when
        // shortAddr is non-empty. The selected position is tracked as rank.
        findViewById<AddressQuickChooseView>(R.id.vAddress).setOnAddressSelectListener { address, position ->
            address.name?.takeIf { it.isNotEmpty() }?.let { name ->
                receiverName = name
                findViewById<UserInfoInputView>(R.id.inputReceiverName)
                    .findViewById<EditText>(R.id.inputUserEt).apply {
                        setText(Editable.Factory.getInstance().newEditable(name))
                        setSelection(name.length)
                    }
            }
            address.phone?.takeIf { it.isNotEmpty() }?.let { phone ->
                receiverPhone = phone
                findViewById<UserInfoInputView>(R.id.inputReceiverPhone)
                    .findViewById<EditText>(R.id.inputUserEt).apply {
                        setText(Editable.Factory.getInstance().newEditable(phone))
                    }
            }
            val deliverAddress = address.deliverAddress
            deliverAddress?.shortAddr?.takeIf { it.isNotEmpty() }?.let { shortAddress ->
                findViewById<UserInfoInputView>(R.id.inputReceiverAddress)
                    .findViewById<EditText>(R.id.inputUserEt).apply {
                        setText(Editable.Factory.getInstance().newEditable(shortAddress))
                    }
            }

            // receiverAddress is always replaced. Missing fields become empty strings, and a null
            // deliverAddress gives an address that is empty throughout.
            val newAddress = HitchRouteAddr(
                deliverAddress?.lon ?: "",
                deliverAddress?.lat ?: "",
                deliverAddress?.longAddr ?: "",
                deliverAddress?.shortAddr ?: "",
                deliverAddress?.cityCode ?: "",
                deliverAddress?.cityName ?: "",
                deliverAddress?.adCode ?: "",
                poiId = deliverAddress?.poiId ?: ""
            )
            receiverAddress = newAddress
            // Without both coordinates the distance is not measured, and distanceKm keeps its
            // previous value.
            if (newAddress.lat.isNotEmpty() && newAddress.lon.isNotEmpty()) {
                updateDistanceWarning(newAddress)
            }

            Click.receiverForm
                .putBusinessInfo("rank", (position).toString())?.let { HiUBT.getInstance().track(it) }
        }

        findViewById<FrameLayout>(R.id.flAddress).setOnTouchListener { v, event ->
            onNameTouch(v, event)
        }
    }

    companion object {
        /**
         * The request code under which onActivityResult reads a picked contact's name and phone.
         */
        private const val contactRequestCode = 1
    }
}
