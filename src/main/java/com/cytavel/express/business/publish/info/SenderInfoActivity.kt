/*
 * Collects a sender's name, phone number and pickup address and hands them back to the calling
 * screen as an activity result. Starting values come from intent extras. The user can replace them
 * by picking a phone contact, by choosing from the saved-address list that onCreate loads in the
 * background, or by a place search whose result is passed back through onActivityResult. Each time
 * an address is set, its city code is checked against the open-city list kept in preferences,
 * which decides between a fixed warning and the configured address tip. On confirm, the input is
 * validated, the sender is saved in the background unless the loaded list already has an identical
 * entry, and the activity finishes; the submitted address is the sendAddress object, not the text
 * shown in the address field.
 */
package com.cytavel.express.business.publish.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cytavel.express.activity.ExpressActivity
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
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.securitycenter.model.util.getPhoneContacts
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hitch.utils.formatPhoneNumber
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitch.utils.isPhoneNumber
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hiubt.HiUBT
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.ext.getStringExtraOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_sender_info.*
import kotlinx.android.synthetic.main.user_info_input_view.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SenderInfoActivity : ExpressActivity() {

    companion object {
        private const val TAG = "SenderInfoActivity"

        /**
         * Request code that onActivityResult treats as a contact-pick result.
         */
        private const val REQUEST_PICK_CONTACT = 0x01
    }

    /**
     * Lazy, so the starter is built only on the first address search, when the activity is already
     * set up.
     */
    private val poiPageStarterLazy = lazy {
        PoiPageStarter.DynamicBuilder().setActivity(this).build()
    }
    private var hasActivityResult = false

    /**
     * Saved addresses from CommonRepo. This stays null until the load succeeds, and then
     * saveSenderAddress can find no duplicate. Used for the duplicate check and for the count sent
     * in onStop.
     */
    private var addresses: List<Address>? = null

    private var senderName = ""
    private var senderPhone = ""
    /**
     * The address that onSubmitClick returns. It is written by the intent extras, by a
     * saved-address pick and by a place-search result; whichever came last wins.
     */
    private var sendAddress: HitchRouteAddr? = null

    override fun isTintStatusBar(): Boolean = true

    override fun initContent() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sender_info)

        loadIntentExtras()
        fillViews()
        initListeners()
        // Runs in lifecycleScope, so the load is cancelled if the activity is destroyed. An empty
        // list makes the section invisible, which keeps its space in the layout. A successful
        // result with null data falls through to the else branch and shows the section.
        lifecycleScope.launch {
            CommonRepo.getAddressList().let {
                if (it.isSuccess) {
                    addresses = it.data
                    if (it.data?.isEmpty() == true) {
                        flAddress.invisible()
                    } else {
                        flAddress.show()
                        vAddress.setAddresses(it.data)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Tracked on every start, so returning from the contact or search screens counts again.
        PageView.senderFrom?.let { HiUBT.getInstance().track(it) }
    }

    override fun onStop() {
        super.onStop()
        // A null list turns into the text "null" here, because Int?.toString() on null returns
        // "null".
        PageViewOut.senderFrom.putBusinessInfo("order_total", addresses?.size.toString())?.let {
            HiUBT.getInstance().track(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hasActivityResult = true
        when (requestCode) {
            REQUEST_PICK_CONTACT -> {
                data?.let {
                    var hasData = false
                    // Index 0 of the looked-up contact is used as the name and index 1 as the
                    // phone number. For example, "+12 345 6789 0123" is reduced to the digits
                    // "1234567890123" (13 characters) and cut to "34567890123".
                    getPhoneContacts(this, data.data)?.let {
                        hasData = true
                        var phone = it[1]?.let { p -> formatPhoneNumber(p) } ?: ""
                        phone = RegexUtils.keepDigits(phone)
                        val length = phone.length
                        // keep only the last 11 characters
                        if (length > 11) phone = phone.substring(length - 11, length)
                        // The name is trimmed and then cut to its first 15 characters only when it
                        // is longer, so a 20-character name keeps characters 0 to 14.
                        val name = it[0]?.trim()?.takeIf { n -> n.length > 15 }?.substring(0, 15) ?: it[0]?.trim()
                        setContactInfo(name ?: "", phone)
                    }
                    // Shown only when the contact lookup returned null; if no intent came back at
                    // all, nothing is shown.
                    if (!hasData) {
                        toast(R.string.hitch_add_emergency_contact_null)
                    }
                }

            }
            // chooseAddressFromPoi passes this code when it feeds its own search result into
            // onActivityResult, so both paths share applySelectedAddress.
            5 -> {
                data?.let {
                    applySelectedAddress(it)
                }
            }
        }
    }

    /**
     * Expects a SearchHisInfo under the key that chooseAddressFromPoi writes, converts it with
     * toHitchRouteAddr and shows its short address. The city rule then runs: if the stored
     * open-city list is null or has no entry with the same city code, the orange warning and a
     * toast appear; otherwise the grey tip from ConfigRepo is shown, or the warning line is hidden
     * when the tip is empty.
     */
    private fun applySelectedAddress(data: Intent) {
        val itemResult = data.getSerializableExtra("key.select.address.data") as SearchHisInfo
        sendAddress = toHitchRouteAddr(itemResult)
        sendAddress?.let {
            inputSenderAddress.inputUserEt.text = Editable.Factory.getInstance().newEditable(it.shortAddr)
        }
        val cities = JsonWrapper.fromJsonList(HitchSp.getExpressBizSp().openCities, CityInfo::class.java)
        if (cities?.find { it?.cityCode == sendAddress?.cityCode } == null) {
            inputSenderAddress.tvWarnInfo.show()
            inputSenderAddress.tvWarnInfo.setTextColor(this.getColorCompat(R.color.express_color_ff5600))
            // The same fixed text is used in the toast below, in the saved-address listener and in
            // validateInput.
            inputSenderAddress.tvWarnInfo.text = "\u6240\u9009\u57ce\u5e02\u6682\u672a\u5f00\u901a\u9001\u8d27\u670d\u52a1"
            toast("\u6240\u9009\u57ce\u5e02\u6682\u672a\u5f00\u901a\u9001\u8d27\u670d\u52a1")
        } else {
            if (ConfigRepo.getAddressTip().isEmpty()) {
                inputSenderAddress.tvWarnInfo.hide()
            } else {
                inputSenderAddress.tvWarnInfo.show()
                inputSenderAddress.tvWarnInfo.setTextColor(this.getColorCompat(R.color.express_color_999999))
                inputSenderAddress.tvWarnInfo.text = ConfigRepo.getAddressTip()
            }
        }
    }

    /**
     * Must run before fillViews, which shows these values. The address extra uses a safe cast, so
     * a missing extra or one of another type leaves sendAddress null.
     */
    private fun loadIntentExtras() {
        senderName = intent.getStringExtraOrDefault("param_sender_name", "")
        senderPhone = intent.getStringExtraOrDefault("param_sender_phone", "")
        sendAddress = intent.getSerializableExtra("param_sender_address") as? HitchRouteAddr
    }

    /**
     * Requesting focus on the container takes focus off the inputs. If the phone field had focus,
     * its focus handler then runs with hasFocus false and sets the warning for the new number.
     */
    private fun setContactInfo(name: String, phone: String) {
        inputSenderName.inputUserEt.setText(name)
        inputSenderPhone.inputUserEt.setText(phone)
        llContainer.requestFocus()
    }

    private fun initListeners() {
        topBar.setOnLeftClickListener { onBackClick() }
        inputSenderPhone.inputUserEt.addTextChangedListener(object : HitchTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // On its own, this check warns only for 11-character text that isPhoneNumber
                // rejects.
                if (s.toString().isEmpty() || s.toString().length != 11 || isPhoneNumber(s.toString())) {
                    inputSenderPhone.tvWarnInfo.hide()
                } else {
                    inputSenderPhone.tvWarnInfo.show()
                }
                // This check runs last, so it sets the final state: the warning stays hidden while
                // the field has focus, is empty, or the text is a phone number.
                if (inputSenderPhone.inputUserEt.hasFocus() || s.toString().isEmpty() || isPhoneNumber(s.toString())) {
                    inputSenderPhone.tvWarnInfo.hide()
                } else {
                    inputSenderPhone.tvWarnInfo.show()
                }
            }
        })
        inputSenderPhone.inputUserEt.setOnFocusChangeListener { view, hasFocus -> onSenderPhoneFocusChange(view, hasFocus) }
        senderAddressClick.setOnClickListener { onSenderAddressClick(it) }
        senderSureBtn.setOnClickListener { onSubmitClick(it) }

        // Selecting a saved address overwrites all three fields and sendAddress. The name cursor
        // is placed at the end of the name, and the position i in the list is sent as "rank" in
        // the click event.
        vAddress.setOnAddressSelectListener { address, i ->
            senderName = address.name ?: ""
            inputSenderName.inputUserEt.text = Editable.Factory.getInstance().newEditable(senderName)
            inputSenderName.inputUserEt.setSelection(address.name?.length ?: 0)

            senderPhone = address.phone ?: ""
            inputSenderPhone.inputUserEt.text = Editable.Factory.getInstance().newEditable(senderPhone)

            // Missing deliverAddress fields become empty strings. The arguments are positional, so
            // their order must match the HitchRouteAddr constructor.
            sendAddress = HitchRouteAddr(
                    address.deliverAddress?.lon ?: "",
                    address.deliverAddress?.lat ?: "",
                    address.deliverAddress?.longAddr ?: "",
                    address.deliverAddress?.shortAddr ?: "",
                    address.deliverAddress?.cityCode ?: "",
                    address.deliverAddress?.cityName ?: "",
                    address.deliverAddress?.adCode ?: "",
                    null,
                    address.deliverAddress?.poiId ?: ""
            )

            inputSenderAddress.inputUserEt.text = Editable.Factory.getInstance().newEditable(sendAddress?.shortAddr)
            val cities = JsonUtils.fromJsonList(HitchSp.getExpressBizSp().openCities, CityInfo::class.java)
            // Same open-city rule as applySelectedAddress, but matched on the saved entry's own
            // city code.
            if (cities?.find { it.cityCode == address.deliverAddress?.cityCode } == null) {
                inputSenderAddress.tvWarnInfo.show()
                inputSenderAddress.tvWarnInfo.setTextColor(this.getColorCompat(R.color.express_color_ff5600))
                inputSenderAddress.tvWarnInfo.text = "\u6240\u9009\u57ce\u5e02\u6682\u672a\u5f00\u901a\u9001\u8d27\u670d\u52a1"
                toast("\u6240\u9009\u57ce\u5e02\u6682\u672a\u5f00\u901a\u9001\u8d27\u670d\u52a1")
            } else {
                if (ConfigRepo.getAddressTip().isEmpty()) {
                    inputSenderAddress.tvWarnInfo.hide()
                } else {
                    inputSenderAddress.tvWarnInfo.show()
                    inputSenderAddress.tvWarnInfo.setTextColor(this.getColorCompat(R.color.express_color_999999))
                    inputSenderAddress.tvWarnInfo.text = ConfigRepo.getAddressTip()
                }
            }

            Click.senderForm.putBusinessInfo("rank", i.toString())?.let {
                HiUBT.getInstance().track(it)
            }
        }
        // Returning false leaves the touch unconsumed, so the list still scrolls and handles
        // clicks after the keyboard is hidden.
        flAddress.setOnTouchListener { v, event ->
            HMUIKeyboardHelper.hideKeyboard(inputSenderName.inputUserEt)
            false
        }
    }

    /**
     * Shows the extras. No city check runs here, so an address passed in always gets the tip, or
     * no warning at all, until it is changed.
     */
    private fun fillViews() {
        inputSenderName.inputUserEt.text = Editable.Factory.getInstance().newEditable(senderName)
        inputSenderPhone.inputUserEt.text = Editable.Factory.getInstance().newEditable(senderPhone)
        inputSenderAddress.inputUserEt.text = Editable.Factory.getInstance().newEditable(sendAddress?.shortAddr.orEmpty())

        if (ConfigRepo.getAddressTip().isEmpty()) {
            inputSenderAddress.tvWarnInfo.hide()
        } else {
            inputSenderAddress.tvWarnInfo.show()
            inputSenderAddress.tvWarnInfo.setTextColor(this.getColorCompat(R.color.express_color_999999))
            inputSenderAddress.tvWarnInfo.text = ConfigRepo.getAddressTip()
        }
    }

    private fun onBackClick() {
        finish()
    }

    private fun getPoiPageStarter(): PoiPageStarter = poiPageStarterLazy.value
    /**
     * Clears focus first, and launchWhenResumed holds the search until the activity is resumed.
     */
    private fun chooseAddress() {
        llContainer.requestFocus()
        lifecycleScope.launchWhenResumed {
            chooseAddressFromPoi(1, sendAddress?.shortAddr ?: "")
        }
    }

    /**
     * Without a current location, the city fields are empty and the coordinates are 0.0. A type of
     * 1 picks the sender prompt and any other value picks the receiver prompt. startForResult
     * suspends until the search screen returns an intent. Its SearchResultItem is copied field by
     * field into a SearchHisInfo, stored under the key that applySelectedAddress reads, and passed
     * to onActivityResult. A null intent or a missing result leaves everything unchanged.
     */
    private suspend fun chooseAddressFromPoi(type: Int, preText: String = "") {
        val location = LocationManager.getInstance().getCurrentLocation()
        val poiPageStarter = getPoiPageStarter()
        val modeStr = if (type == 1) "\u8bf7\u8f93\u5165\u53d1\u4ef6\u5730\u5740" else "\u8bf7\u8f93\u5165\u6536\u4ef6\u5730\u5740"
        val cityStr = location?.city ?: ""
        val cityCode = location?.cityCode ?: ""
        val latitude = location?.latitude ?: 0.0
        val longitude = location?.longitude ?: 0.0
        val business = "3"
        val sourceKey = "1"
        val params = PoiPageStarter.buildParams(business, sourceKey, type.toString(), PoiPageStarter.PREFIX + ".BusinessName_Express")
        val intent = poiPageStarter.startForResult(2, modeStr, preText, cityStr, cityCode, latitude, longitude, null, type, 4, null, null, null, params)

        intent?.let {
            val itemResult = it.getSerializableExtra("key.search.result") as? SearchResultItem
            itemResult?.let {
                val importedData = SearchHisInfo().apply {
                    // Coordinates arrive as strings; a null or unparsable value such as "abc"
                    // becomes 0.0.
                    this.lat = it.lat?.toDoubleOrNull() ?: 0.0
                    this.lng = it.lng?.toDoubleOrNull() ?: 0.0
                    addrType = itemResult.addrType
                    adCode = itemResult.adCode
                    adName = itemResult.adName
                    this.cityCode = itemResult.cityCode
                    cityName = itemResult.cityName
                    name = itemResult.name
                    address = itemResult.address
                    businessArea = itemResult.businessArea
                    distance = itemResult.distance
                    inCity = itemResult.inCity
                    poiId = itemResult.poiId
                    recommend = itemResult.recommend
                    this.type = itemResult.type
                }
                intent.putExtra("key.select.address.data", importedData)

                onActivityResult(5, Activity.RESULT_OK, intent)
            }
        }
    }

    /**
     * Only valid input gets past the first line. The save runs in a new IO scope that is not tied
     * to the activity, so it can keep running after finish. Name and phone are returned as typed,
     * without the trimming that validation applies; the address is returned as the sendAddress
     * object under the same key used for search results.
     */
    private fun onSubmitClick(v: View?) {
        if (!validateInput()) return
        Click.senderInfoClick.putBusinessInfo("send_city", sendAddress?.cityName)
                .putBusinessInfo("send_address", sendAddress?.shortAddr)?.let {
            HiUBT.getInstance().track(it)
        }
        CoroutineScope(Dispatchers.IO).launch {
            saveSenderAddress()
        }
        val data = Intent()
        data.putExtra("param_sender_name", inputSenderName.inputUserEt.text.toString())
        data.putExtra("param_sender_phone", inputSenderPhone.inputUserEt.text.toString())
        data.putExtra("key.select.address.data", sendAddress)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Checks in order (name, phone, address text, open city) and stops at the first failure with a
     * toast. The address check reads the text field, while the city check reads sendAddress.
     */
    private fun validateInput(): Boolean {
        if (inputSenderName.inputUserEt.text.toString().trim().isEmpty()) {
            HMUIToast.toast(this, "\u8bf7\u586b\u5199\u53d1\u4ef6\u4eba\u4fe1\u606f")
            return false
        }
        val phone = inputSenderPhone.inputUserEt.text.toString().trim()
        if (!isPhoneNumber(phone)) {
            HMUIToast.toast(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7")
            return false
        }
        if (inputSenderAddress.inputUserEt.text.toString().trim().isEmpty()) {
            HMUIToast.toast(this, "\u8bf7\u9009\u62e9\u53d1\u8d27\u5730\u5740")
            return false
        }
        val cities = JsonUtils.fromJsonList(HitchSp.getExpressBizSp().openCities, CityInfo::class.java)
        // When no city matches, the let block runs and its return exits validateInput with false.
        cities?.find { it.cityCode == sendAddress?.cityCode } ?: let {
            toast("\u6240\u9009\u57ce\u5e02\u6682\u672a\u5f00\u901a\u9001\u8d27\u670d\u52a1")
            return false
        }
        return true
    }

    /**
     * Saves the entered sender as a new address unless an identical one is already in the list.
     */
    private suspend fun saveSenderAddress() {
        // Reads the fields when it runs, not when submit was clicked.
        val senderName = inputSenderName.inputUserEt.text.toString()
        val senderPhone = inputSenderPhone.inputUserEt.text.toString()
        val deliverAddress = DeliverAddress(
                sendAddress?.lon,
                sendAddress?.lat,
                sendAddress?.longAddr,
                sendAddress?.shortAddr,
                sendAddress?.cityCode,
                sendAddress?.adCode,
                sendAddress?.cityName,
                sendAddress?.poiId
        )

        var isExist = false
        addresses?.let {
            for (i in it) {
                // An entry counts as a duplicate when name, phone, adCode, cityCode and shortAddr
                // all match; coordinates, long address and poiId are not compared.
                if (i.name == senderName && i.phone == senderPhone &&
                        i.deliverAddress?.adCode == deliverAddress.adCode &&
                        i.deliverAddress?.cityCode == deliverAddress.cityCode &&
                        i.deliverAddress?.shortAddr == deliverAddress.shortAddr) {
                    isExist = true
                    break
                }
            }
        }
        if (!isExist) {
            // The result is only logged; a failure does not reach the user.
            CommonRepo.addAddress(senderName, senderPhone, deliverAddress).let {
                if (it.isSuccess) {
                    Logger.debug(TAG, "addSendAddress success")
                } else {
                    Logger.debug(TAG, "addSendAddress error")
                }
            }
        }
    }

    private fun onSenderAddressClick(v: View?) {
        chooseAddress()
    }

    /**
     * Focus handling of the phone input: toggles the warning and the clear button.
     */
    private fun onSenderPhoneFocusChange(v: View?, hasFocus: Boolean) {
        // With focus, the warning appears only for 11-character text that isPhoneNumber rejects,
        // so "123" stays quiet while typing. Without focus, any non-empty invalid text warns, so
        // "123" shows the warning. The early return keeps the clear button visible for a focused,
        // non-empty field; every other path ends by hiding it.
        val phone = inputSenderPhone.inputUserEt.text.toString()
        if (hasFocus) {
            if (phone.length == 11 && !isPhoneNumber(phone)) {
                inputSenderPhone.tvWarnInfo.show()
            } else {
                inputSenderPhone.tvWarnInfo.hide()
            }
            if (phone.isNotEmpty()) {
                inputSenderPhone.ivClearAll.show()
                return
            }
        } else if (phone.isEmpty() || isPhoneNumber(phone)) {
            inputSenderPhone.tvWarnInfo.hide()
        } else {
            inputSenderPhone.tvWarnInfo.show()
        }
        inputSenderPhone.ivClearAll.hide()
    }
}

/**
 * These getters call findViewById on each access instead of caching the views.
 */
private val UserInfoInputView.inputUserEt: EditText
    get() = findViewById(R.id.inputUserEt)

private val UserInfoInputView.tvWarnInfo: TextView
    get() = findViewById(R.id.tvWarnInfo)

private val UserInfoInputView.ivClearAll: ImageView
    get() = findViewById(R.id.ivClearAll)
