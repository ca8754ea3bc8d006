/*
 * Shows a bottom-sheet remark picker for a trip: a pair of toll-fee checkboxes plus a wrapping
 * list of remark tags. It is set up either from Bundle arguments or from one JSON string sent from
 * Flutter, and the mode changes how preselection and the express entry work. Creation reads the
 * arguments. View creation builds the tag list and the toll section, then wires the listeners.
 * Confirming rebuilds commentTags from the checked views and hands them to OnRemarkListener. Every
 * dismiss reports the current selections through a page-out event when ubtEntity is set.
 */
package com.cytavel.hitch.business.publish.view

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.model.entity.HitchRemarkInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.HitchTripRequireItem
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.route.adapter.HitchTripRequireAdapter
import com.cytavel.hitch.flutter.model.FlutterRemarkParams
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.ExpressAddress
import com.cytavel.routerprotocol.service.express.services.IExpressService
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R

import kotlinx.coroutines.launch

// 备注对话框
class HitchRemarkDialog : HitchBaseDialog() {

    /**
     * Optional tracking context; when null, ubtOut sends nothing on dismiss.
     */
    var ubtEntity: RemarkDialogUbt? = null

    private var listener: OnRemarkListener? = null

    /**
     * Toll-fee option texts: index 0 labels the pay checkbox and index 1 the not-pay checkbox.
     */
    private var option: List<String>? = null
    /**
     * Holds the preselected tags from arguments in Bundle mode, and is rebuilt from the checked
     * views when the confirm button is tapped.
     */
    private var commentTags = arrayListOf<String>()
    private var remarkInfo: HitchRemarkInfo? = null
    /**
     * Becomes true only on confirm when either toll checkbox is checked, and is passed to
     * getRemarks.
     */
    private var hasSelectedHighSpeed = false

    /**
     * When true, saved toll choices are not restored; it is only read from arguments, so it stays
     * false in Flutter mode.
     */
    private var hasChangeCity = false
    var cancelCallback: (() -> Unit)? = null

    private var expressListener: OnExpressClickListener? = null

    /**
     * Remark tag texts, taken from the backend remark info or else from the bundled string array.
     */
    private var subOption: List<String>? = null

    private var isInCity = false

    /**
     * Gates the express prompt; in Flutter mode it starts false and is set only by the start-city
     * lookup in setRemarkView.
     */
    private var isExpressCityOpen = false

    private var isFromFlutter = false
    /**
     * Flutter mode keeps prior tags as one string, so preselection there is a substring test
     * rather than a list lookup.
     */
    private var commentTagsStr = ""
    private var flutterParams = ""
    private var startAddress: HitchRouteAddress? = null
    private var endAddress: HitchRouteAddress? = null

    //是否展示高速费模块
    private var showHighWayModule: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Flutter flag decides which argument set is read; the two modes fill different
        // fields.
        isFromFlutter = arguments?.getBoolean(KEY_FROM_FLUTTER) ?: false
        if (isFromFlutter) {
            flutterParams = arguments?.getString(KEY_FLUTTER_PARAMS) ?: ""
            val result = JsonUtils.fromJson(flutterParams, FlutterRemarkParams::class.java)
            // If the JSON does not parse, every field keeps its default, for example isInCity
            // false and showHighWayModule true.
            result?.let {
                isInCity = it.inCity == IS_IN_CITY
                commentTagsStr = it.commentTags
                remarkInfo = it.remarks
                startAddress = result.startAddress
                endAddress = result.endAddress
                // Only the exact value "0" hides the toll module; any other value, including null,
                // shows it.
                showHighWayModule = it.showHighWayModule != SHOW_HIGH_WAY_NOT_HIT
            }
        } else {
            // The true fallback applies only when arguments is null; Bundle.getBoolean returns
            // false for a missing key.
            isInCity = arguments?.getBoolean(KEY_PARAM_IS_IN_CITY) ?: true
            hasChangeCity = arguments?.getBoolean(KEY_PARAM_HAS_CHANGE_CITY) ?: false
            commentTags = arguments?.getStringArrayList(KEY_PARAM_COMMENT_TAGS)
                    ?: arrayListOf<String>()
            remarkInfo = arguments?.getSerializable(KEY_PARAM_TAG_ITEMS) as HitchRemarkInfo?
            showHighWayModule = arguments?.getBoolean(KEY_SHOW_HIGHWAY_MODULE) ?: true
            isExpressCityOpen = arguments?.getBoolean(KEY_PARAM_IS_EXPRESS_CITY_OPEN) ?: false
        }
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_remark
    }

    override fun onResume() {
        super.onResume()
        // Passes the full screen height as the peek height on each resume.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
    }

    private fun initView() {
        setRemarkView()
        setHighSpeedFeeView()
    }

    private fun initListener() {
        // Close calls cancelCallback before dismissing; other cancels reach the same callback
        // through the cancel listener below.
        view?.findViewById<IconFontTextView>(R.id.ivClose)!!.setOnClickListener {
            cancelCallback?.invoke()
            dismiss()
        }

        // The pair acts like radio buttons that can also both be off: checking one clears the
        // other, and unchecking leaves both clear.
        view?.findViewById<CheckBox>(R.id.tvPayTollFee)!!.setOnClickListener {
            if (view?.findViewById<CheckBox>(R.id.tvPayTollFee)!!.isChecked) {
                view?.findViewById<CheckBox>(R.id.tvNotPayTollFee)!!.isChecked = false
            }
        }
        view?.findViewById<CheckBox>(R.id.tvNotPayTollFee)!!.setOnClickListener {
            if (view?.findViewById<CheckBox>(R.id.tvNotPayTollFee)!!.isChecked) {
                view?.findViewById<CheckBox>(R.id.tvPayTollFee)!!.isChecked = false
            }
        }
        view?.findViewById<TextView>(R.id.tvRemarkSure)!!.setOnClickListener {
            // Clears the list first so confirm always rebuilds it. Order is the checked toll text,
            // then checked tags in list order, e.g. ["pay", "tagA"].
            commentTags.clear()
            if (view?.findViewById<CheckBox>(R.id.tvPayTollFee)!!.isChecked) {
                hasSelectedHighSpeed = true
                commentTags.add(view?.findViewById<CheckBox>(R.id.tvPayTollFee)!!.text.toString())
            }
            if (view?.findViewById<CheckBox>(R.id.tvNotPayTollFee)!!.isChecked) {
                hasSelectedHighSpeed = true
                commentTags.add(view?.findViewById<CheckBox>(R.id.tvNotPayTollFee)!!.text.toString())
            }

            // Reads checked state from the data items, which the adapter updates when tags are
            // toggled.
            data.forEach {
                if (it.checked) {
                    commentTags.add(it.content ?: "")
                }
            }
            listener?.getRemarks(commentTags, hasSelectedHighSpeed)
            dismiss()
        }

        // Fires on back press or outside touch, which onViewCreated enables, but not on
        // programmatic dismiss.
        setOnCancelListener {
            cancelCallback?.invoke()
        }
        // In Flutter mode the dialog installs its own express handler, replacing any listener set
        // before the view was created.
        if (this.isFromFlutter) {
            this.setOnExpressListener(object : OnExpressClickListener {
                override fun onExpressClick() {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PASSENGER_GO_HBIRD)
                    val hbirdService = HelloRouter.getService(IExpressService::class.java)
                    hbirdService?.apply {
                        // Builds the start address from the Flutter route point; missing fields
                        // become empty strings and the first two fields are always empty.
                        val sAddress = ExpressAddress(
                                "",
                                "",
                                startAddress?.lon ?: "",
                                startAddress?.lat ?: "",
                                startAddress?.longAddress ?: "",
                                startAddress?.shortAddress ?: "",
                                startAddress?.cityCode ?: "",
                                startAddress?.cityName ?: "",
                                startAddress?.adCode ?: ""
                        )
                        val eAddress = ExpressAddress(
                                "",
                                "",
                                endAddress?.lon ?: "",
                                endAddress?.lat ?: "",
                                endAddress?.longAddress ?: "",
                                endAddress?.shortAddress ?: "",
                                endAddress?.cityCode ?: "",
                                endAddress?.cityName ?: "",
                                endAddress?.adCode ?: ""
                        )
                        // The source value is passed through unchanged.
                        publishExpressOrder(sAddress, eAddress, null, source = 4)
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        // Tag list setup runs before the toll section; both may dismiss the dialog if they find no
        // options.
        initView()
        initListener()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_NOTE_FLOAT)

        // The dismiss listener sends the page-out event on every dismiss path, including confirm
        // and close.
        setOnDismissListener {
            ubtOut()
        }
    }

    private fun setHighSpeedFeeView() {
        //是否展示高速费模块
        if (!showHighWayModule) {
            // Hiding the whole toll block skips option loading, so both checkboxes stay unchecked
            // and add nothing on confirm.
            view?.findViewById<View>(R.id.llTollFee)!!.hide()
            return
        }
        val tollFeeSubTitle = remarkInfo?.highSpeedCharge?.subTitle
        if (tollFeeSubTitle.isNullOrEmpty()) {
            view?.findViewById<View>(R.id.tvTollFeeSubtitle)!!.hide()
        } else {
            view?.findViewById<View>(R.id.tvTollFeeSubtitle)!!.show()
            view?.findViewById<TextView>(R.id.tvTollFeeSubtitle)!!.text = tollFeeSubTitle
        }

        // A non-empty backend option list wins; otherwise the in-city or cross-city array is
        // picked by isInCity.
        val tollOption = remarkInfo?.highSpeedCharge?.option
        if (tollOption.isNullOrEmpty()) {
            context?.apply {
                option = if (isInCity) {
                    resources.getStringArray(R.array.hitch_trip_high_speed_fee_in_city).toList()
                } else {
                    resources.getStringArray(R.array.hitch_trip_high_speed_fee_cross_city).toList()
                }
            }
        } else {
            option = tollOption
        }

        // This local data is the toll option list and shadows the field data that holds the remark
        // items.
        val data = option
        if (data.isNullOrEmpty()) {
            dismiss()
            return
        }

        // Needs at least two options; entries past index 1 are ignored, and with fewer than two
        // the checkboxes keep their layout text.
        if (data.size > 1) {
            view?.findViewById<CheckBox>(R.id.tvPayTollFee)!!.text = data[0]
            view?.findViewById<CheckBox>(R.id.tvNotPayTollFee)!!.text = data[1]

            // Example in Flutter mode: with commentTagsStr containing data[0] anywhere, the pay
            // box is restored; in Bundle mode the exact string must be in commentTags.
            val isPay = if (this.isFromFlutter) {
                commentTagsStr.contains(data[0])
            } else {
                commentTags.contains(data[0])
            }
            val isNoPay = if (this.isFromFlutter) {
                commentTagsStr.contains(data[1])
            } else {
                commentTags.contains(data[1])
            }
            if (isPay && !hasChangeCity) {
                view?.findViewById<CheckBox>(R.id.tvPayTollFee)!!.isChecked = true
            }
            if (isNoPay && !hasChangeCity) {
                view?.findViewById<CheckBox>(R.id.tvNotPayTollFee)!!.isChecked = true
            }
        }
    }

    /**
     * Remark tag items shown by the adapter; the confirm button and ubtOut both read their checked
     * flags.
     */
    val data = arrayListOf<HitchTripRequireItem>()

    var adapter: HitchTripRequireAdapter? = null
    private fun setRemarkView() {

        // A non-empty backend sub-option list replaces the bundled string array entirely.
        val backendSubOptions = remarkInfo?.subOption
        if (!backendSubOptions.isNullOrEmpty()) {
            subOption = backendSubOptions
        } else {
            context?.apply {
                subOption = resources.getStringArray(R.array.hitch_trip_require).toList()
            }
        }

        // Without any tag options the dialog closes itself.
        if (subOption.isNullOrEmpty()) {
            dismiss()
            return
        }
        // Each tag becomes an item checked if it was preselected, using the same
        // substring-versus-exact rule as the toll options.
        subOption?.forEach {
            if (isFromFlutter){
                data.add(HitchTripRequireItem(it, commentTagsStr.contains(it)))
            } else {
                data.add(HitchTripRequireItem(it, commentTags.contains(it)))
            }
        }
        // The list and express prompt are set up inside a coroutine, so the RecyclerView is bound
        // only after the optional network lookup below.
        context?.let { context ->
            coroutine?.launch {
                // The Flexbox manager lays tags out in rows that wrap to the next line.
                view?.findViewById<RecyclerView>(R.id.rvRemarks)!!.layoutManager = FlexboxLayoutManager(this@HitchRemarkDialog.context, FlexDirection.ROW, FlexWrap.WRAP)
                adapter = HitchTripRequireAdapter(R.layout.hitch_item_remark, data)

                if (isFromFlutter) {
                    //这里接口只是为了判断是否要显示闪送
                    val result = HitchCommonRepo.getExpressStartCity()
                    // On a failed lookup isExpressCityOpen stays false, so the delivery tag is
                    // removed further down.
                    if (result.isSuccess) {
                        // Matches the Flutter start address city code against the open cities; a
                        // null start city never matches real codes.
                        if (result.data!!.openCities?.any { it.cityCode == startAddress?.cityCode } == true) {
                            isExpressCityOpen = true
                        }
                    }
                }

                val mainConfig = MainConfigMgr.getMainConfig(context)
                // The express prompt needs both the city flag and the remote config switch;
                // otherwise the else branch drops the delivery tag.
                if (isExpressCityOpen && mainConfig?.deliverSwitch == true) {
                    mainConfig.deliverGuideText?.apply {
                        view?.findViewById<TextView>(R.id.tvPrompt)!!.text = this
                    }
                    // The prompt click target is wired only when the config supplies button text.
                    mainConfig.deliverGuideBtn?.apply {
                        view?.findViewById<TextView>(R.id.tvExp)!!.text = this
                        view?.findViewById<LinearLayout>(R.id.llExpressPrompt)!!.setOnClickListener {
                            //TODO Flutter 去闪送再回来之后，怎么处理？ ... ...
                            expressListener?.onExpressClick()
                            dismiss()
                        }
                    }
                    // Initial prompt visibility follows whether a preselected tag contains the
                    // delivery text: any element in Bundle mode, the whole string in Flutter mode.
                    if (!isFromFlutter){
                        if (commentTags.firstOrNull {
                                    it.contains("帮我送个货")
                                } == null) {
                            view?.findViewById<View>(R.id.llExpressPrompt)!!.hide()
                        } else {
                            view?.findViewById<View>(R.id.llExpressPrompt)!!.show()
                        }
                    } else {
                        if (!commentTagsStr.contains("帮我送个货")) {
                            view?.findViewById<View>(R.id.llExpressPrompt)!!.hide()
                        } else {
                            view?.findViewById<View>(R.id.llExpressPrompt)!!.show()
                        }
                    }
                    // Later, toggling any tag whose text contains the delivery text shows or hides
                    // the prompt to match its checked state.
                    adapter?.setOnCheckedChangeAction { compoundButton, b ->
                        val text = compoundButton?.text
                        if (text?.contains("帮我送个货") == true) {
                            if (b) {
                                view?.findViewById<View>(R.id.llExpressPrompt)!!.show()
                            } else {
                                view?.findViewById<View>(R.id.llExpressPrompt)!!.hide()
                            }
                        }
                    }
                } else {
                    // Removal needs an exact text match, whereas the checks above use contains.
                    data.removeAll { it.content == "帮我送个货" }
                    adapter?.setNewData(data)
                }

                // Binding happens last, after the data list has its final contents for both
                // branches.
                adapter?.bindToRecyclerView(view?.findViewById<RecyclerView>(R.id.rvRemarks))
            }
        }
    }

    /**
     * Reads the views with safe calls because it runs from the dismiss listener, where the view
     * may already be gone.
     */
    private fun ubtOut() {
        ubtEntity?.let {
            val selections = arrayListOf<String>()
            val selectionsToolFee = arrayListOf<String>()
            data.forEach { hitchTripRequireItem ->
                if (hitchTripRequireItem.checked) {
                    selections.add(hitchTripRequireItem.content ?: "")
                }
            }
            view?.findViewById<CheckBox>(R.id.tvPayTollFee)?.apply {
                if (isChecked) {
                    selectionsToolFee.add(this.text.toString())
                }
            }
            view?.findViewById<CheckBox>(R.id.tvNotPayTollFee)?.apply {
                if (isChecked) {
                    selectionsToolFee.add(this.text.toString())
                }
            }
            // Selection lists are sent as their toString form, e.g. "[tagA, tagB]", or "[]" when
            // nothing is checked.
            HitchUbt.trackPageOut(
                    HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_NOTE_FLOAT_OUT,
                    "source" to it.source,
                    "departure_city" to it.departure_city,
                    "destination_city" to it.destination_city,
                    "departure_long_address" to it.departure_long_address,
                    "destination_long_address" to it.destination_long_address,
                    "label_for_driv" to selections.toString(),
                    "label_about_tool_fee" to selectionsToolFee.toString()
            )
        }
    }

    /**
     * Stores the handler used by the express prompt click; Flutter mode replaces it in
     * initListener.
     */
    fun setOnExpressListener(listener: OnExpressClickListener) {
        expressListener = listener
    }

    fun setOnRemarkListener(onRemarkListener: OnRemarkListener) {
        this.listener = onRemarkListener
    }

    interface OnExpressClickListener {
        fun onExpressClick()
    }

    interface OnRemarkListener {
        fun getRemarks(remarks: ArrayList<String>, hasSelectedHighSpeed: Boolean)
    }

    /**
     * Returns the text of the checked toll box, preferring pay if both were somehow checked, or an
     * empty string when neither is checked.
     */
    val highSpeedText: String
        get() {
            if (view?.findViewById<CheckBox>(R.id.tvPayTollFee)!!.isChecked) {
                return view?.findViewById<CheckBox>(R.id.tvPayTollFee)!!.text.toString()
            }
            if (view?.findViewById<CheckBox>(R.id.tvNotPayTollFee)!!.isChecked) {
                return view?.findViewById<CheckBox>(R.id.tvNotPayTollFee)!!.text.toString()
            }
            return ""
        }

    companion object {
        private const val KEY_PARAM_IS_IN_CITY = "key_param_is_in_city"
        private const val KEY_PARAM_HAS_CHANGE_CITY = "key_param_has_change_city"
        private const val KEY_PARAM_COMMENT_TAGS = "key_param_comment_tags"
        private const val KEY_PARAM_TAG_ITEMS = "key_param_tag_items"
        private const val KEY_PARAM_IS_EXPRESS_CITY_OPEN = "key_param_express_prompt"
        private const val KEY_FROM_FLUTTER = "key_from_flutter"
        private const val KEY_FLUTTER_PARAMS = "key_flutter_params"
        /**
         * Compared with the Flutter inCity field; any other value means cross-city.
         */
        private const val IS_IN_CITY = "1"
        private const val SHOW_HIGH_WAY_NOT_HIT = "0"
        private const val KEY_SHOW_HIGHWAY_MODULE = "key_show_highway_module"

        /*
        * isExpressCityOpen "开城没"，只有开城才显示闪送入口
        *
        * */
        fun newInstance(isInCity: Boolean,
                        commentTags: ArrayList<String>,
                        remarks: HitchRemarkInfo?,
                        hasChangeCity: Boolean = false,
                        isExpressCityOpen: Boolean = false,
                        showHighWayModule: Boolean = true
        ): HitchRemarkDialog {
            // Packs every Bundle-mode value into arguments so they are restored by onCreate if the
            // fragment is recreated; the Flutter flag is left unset, so onCreate takes the Bundle
            // branch.
            val fragment = HitchRemarkDialog()
            val args = Bundle()
            args.putBoolean(KEY_PARAM_IS_IN_CITY, isInCity)
            args.putBoolean(KEY_PARAM_HAS_CHANGE_CITY, hasChangeCity)
            args.putStringArrayList(KEY_PARAM_COMMENT_TAGS, commentTags)
            args.putSerializable(KEY_PARAM_TAG_ITEMS, remarks)
            args.putBoolean(KEY_PARAM_IS_EXPRESS_CITY_OPEN, isExpressCityOpen)
            args.putBoolean(KEY_SHOW_HIGHWAY_MODULE, showHighWayModule)
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores only the Flutter flag and the raw JSON; all other values come from parsing that
         * JSON in onCreate.
         */
        fun newInstanceFromFlutter(flutterParams: String): HitchRemarkDialog {
            val fragment = HitchRemarkDialog()
            val args = Bundle()
            args.putBoolean(KEY_FROM_FLUTTER, true)
            args.putString(KEY_FLUTTER_PARAMS, flutterParams)
            fragment.arguments = args
            return fragment
        }
    }
}
