/*
 * A bottom-sheet dialog in which a passenger or a driver picks a seat count from a grid, chooses
 * between a pooled ride and a single ride, and optionally marks the trip as being for someone
 * else. newInstance packs every setting into the fragment arguments. onCreate copies them into
 * fields, and onViewCreated then runs initData, initView and initListener in that order. Taps on
 * the grid or the cards change the shared fields selectPerson, chooseSingle, otherPaxStatus and
 * the call-car-for-other values. Each change rebuilds countBean and refreshes the adapter. On
 * confirm, the chosen values go to OnSelectCountListener.selectCount and selectOtherPaxCallback,
 * and the dialog then dismisses, which in turn fires dismissCallback.
 */
package com.cytavel.hitch.business.publish.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.dbbundle.table.taxi.Address_Table
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.adapter.HitchSelectCountAdapter
import com.cytavel.hitch.business.publish.bean.HitchSelectCountBean
import com.cytavel.hitch.business.publish.presenter.HitchPassengerSelectCountPresenter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_dialog_select_count.*
import org.json.JSONObject

class HitchSelectCountDialog : HitchBaseDialog(), HitchPassengerSelectCountPresenter.View {

    /**
     * The 1-based seat count currently chosen. It is compared against 1-based grid items, so it is
     * always one more than the adapter position.
     */
    private var selectPerson = 1
    /**
     * True when the single-ride card is the chosen option. It is only set to true by the single
     * card's click handler, and only for in-city trips.
     */
    private var chooseSingle = false
    var isPassenger = false
    var carpoolState = false
    /**
     * Not read from the arguments; callers set it directly. In the shown code it only toggles the
     * space view.
     */
    var isEconomic = false
    var thanksFee = 0
    var thanksFeeType: String? = null
    var isInCity = false
    var endAddress: HitchRouteAddress? = null
    var startAddress: HitchRouteAddress? = null
    var planStartTime = ""
    /**
     * Grid items with a number above this value are built disabled and reject taps with a toast.
     */
    var maxPeopleCount = FOUR_PASSENGER
    /**
     * The number of items in the grid. The labels run from "1" to this value.
     */
    var showCount = FOUR_PASSENGER
    var listener: OnSelectCountListener? = null
    /**
     * The list handed to the adapter by setNewData. initData clears and refills it in place, so a
     * notifyDataSetChanged call is enough to show the new state.
     */
    private val countBean = mutableListOf<HitchSelectCountBean>()
    private val hitchSelectCountAdapter by lazy { HitchSelectCountAdapter() }
    var subTitle: String = ""
    var passengerMode: Int = 0
    /**
     * Only forwarded as "pop_type" in the click tracking. It is not stored in the arguments.
     */
    var popType: Int = 1

    /**
     * Unlike the Bundle-backed settings, these callbacks are assigned on the instance.
     * cancelListener runs for passengers on the close button or on cancel. dismissCallback runs on
     * every dismiss.
     */
    var cancelListener: (() -> Unit)? = null
    var dismissCallback: (() -> Unit)? = null

    var showSelectOtherPax = false   //  是否展示为他人下单
    var otherPaxStatus = false       //  为他人下单状态
    var selectOtherPaxCallback: ((Boolean) -> Unit)? = null   //  点击确定选人

    var showCallCarForOther = false //展示代叫车卡片
    private var checkedCallCarForOther = false //代叫车卡片展开收起
    /**
     * These three values mirror the call-car-for-other card. The card's data listener and
     * updateCallCarForOther write them, and selectCount and dataChangedCallCarForOther pass them
     * on.
     */
    private var callCarForOtherTelephoneNumber = ""
    private var errorMsgCallCarFoOther = ""
    private var errorCodeCallCarForOther = 0


    companion object {

        private const val KEY_PARAM_IS_PASSENGER = "key_param_is_passenger"
        private const val KEY_PARAM_SELECT_PERSON = "key_param_select_person"
        private const val KEY_PARAM_CHOOSE_SINGLE = "key_param_choose_single"
        private const val KEY_PARAM_START_ADDRESS = "key_param_start_address"
        private const val KEY_PARAM_END_ADDRESS = "key_param_end_address"
        private const val KEY_PARAM_PLAN_START_TIME = "key_param_plan_start_time"
        private const val KEY_PARAM_CARPOOL_STATE = "key_param_carpool_state"
        private const val KEY_PARAM_THANKS_FEE = "key_param_thanks_fee"
        private const val KEY_PARAM_THANKS_FEE_TYPE = "key_param_thanks_fee_type"
        private const val KEY_PARAM_IS_IN_CITY = "key_param_is_in_city"
        private const val KEY_MAX_PEOPLE_COUNT = "key_max_people_count"
        private const val KEY_SUB_TITLE = "key_sub_title"
        private const val KEY_PASSENGER_MODE = "key_passenger_mode"
        private const val KEY_PARAM_SHOW_COUNT = "key_param_show_count"
        private const val KEY_PARAM_SHOW_SELECT_OTHER_PAX = "key_param_show_select_other_pax"
        private const val KEY_PARAM_SELECT_OTHER_PAX_STATUS = "key_param_select_other_pax_status"
        private const val KEY_CALL_CAR_FOR_OTHER_SHOW_STATUS = "call_car_for_other_show_status"
        private const val KEY_CALL_CAR_FOR_OTHER_CHECKED_STATUS = "call_car_for_other_checked_status"
        private const val KEY_CALL_CAR_FOR_OTHER_TELEPHONE_NUMBER = "call_car_for_other_telephone_number"
        private const val KEY_CALL_CAR_FOR_OTHER_ERROR_MSG = "call_car_for_other_error_msg"
        private const val KEY_CALL_CAR_FOR_OTHER_ERROR_CODE = "call_car_for_other_error_code"

        /**
         * The default passenger count, used when no positive seat count is supplied for a
         * passenger.
         */
        const val ONE_PASSENGER = 1
        /**
         * The default seat count for drivers when the caller passes 0.
         */
        const val DRIVER_MAX_SEAT = 4
        /**
         * Used as the grid's column count and as the seat count at which the pool card is hidden
         * and the ride counts as single in tracking.
         */
        const val FOUR_PASSENGER = 4

        fun newInstance(
            isPassenger: Boolean,
            selectPerson: Int,
            chooseSingle: Boolean = false,
            startAddress: HitchRouteAddress? = null,
            endAddress: HitchRouteAddress? = null,
            planStartTime: String? = null,
            carpoolState: Boolean = false,
            thanksFee: Int = 0,
            thanksFeeType: String? = "",
            isInCity: Boolean = false,
            maxPeopleCount: Int = FOUR_PASSENGER,
            subTitle: String = "",
            passengerMode: Int = 0,
            showCount: Int = FOUR_PASSENGER,
            showSelectOtherPax: Boolean = false,
            selectOtherPaxStatus: Boolean = false,
            showCallCarForOther: Boolean = false,
            checkedCallCarForOther: Boolean = false,
            telephoneNumberCallCarForOther: String = "",
            errorMsgCallCarFoOther: String = "",
            errorCodeCallCarForOther: Int = 0
        ): HitchSelectCountDialog {
            // Every argument goes into the Bundle, so onCreate can rebuild the fields if the
            // fragment is recreated. Null addresses and a null plan time are stored as null.
            val fragment = HitchSelectCountDialog()
            fragment.arguments = Bundle().apply {
                putBoolean(KEY_PARAM_IS_PASSENGER, isPassenger)
                putInt(KEY_PARAM_SELECT_PERSON, selectPerson)
                putBoolean(KEY_PARAM_CHOOSE_SINGLE, chooseSingle)
                putSerializable(KEY_PARAM_START_ADDRESS, startAddress)
                putSerializable(KEY_PARAM_END_ADDRESS, endAddress)
                putString(KEY_PARAM_PLAN_START_TIME, planStartTime)
                putBoolean(KEY_PARAM_CARPOOL_STATE, carpoolState)
                putInt(KEY_PARAM_THANKS_FEE, thanksFee)
                putString(KEY_PARAM_THANKS_FEE_TYPE, thanksFeeType)
                putBoolean(KEY_PARAM_IS_IN_CITY, isInCity)
                putInt(KEY_MAX_PEOPLE_COUNT, maxPeopleCount)
                putString(KEY_SUB_TITLE, subTitle)
                putInt(KEY_PASSENGER_MODE, passengerMode)
                putInt(KEY_PARAM_SHOW_COUNT, showCount)
                putBoolean(KEY_PARAM_SHOW_SELECT_OTHER_PAX, showSelectOtherPax)
                putBoolean(KEY_PARAM_SELECT_OTHER_PAX_STATUS, selectOtherPaxStatus)
                putBoolean(KEY_CALL_CAR_FOR_OTHER_SHOW_STATUS, showCallCarForOther)
                putBoolean(KEY_CALL_CAR_FOR_OTHER_CHECKED_STATUS, checkedCallCarForOther)
                putString(KEY_CALL_CAR_FOR_OTHER_TELEPHONE_NUMBER, telephoneNumberCallCarForOther)
                putString(KEY_CALL_CAR_FOR_OTHER_ERROR_MSG, errorMsgCallCarFoOther)
                putInt(KEY_CALL_CAR_FOR_OTHER_ERROR_CODE, errorCodeCallCarForOther)
            }
            return fragment
        }
    }

    override fun getContentViewId() = R.layout.hitch_dialog_select_count

    override fun getTheme() = R.style.HitchBottomSheetDialogSoftKeyboardTheme

    /**
     * Restores the fields from the arguments. If there is no context, the dialog dismisses at
     * once, and every field keeps its initializer value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (context == null) {
            dismiss()
            return
        }
        // getInt returns 0 for a missing key, so 0 means "not given" here.
        val selectPerson = arguments?.getInt(KEY_PARAM_SELECT_PERSON)
            ?: 0
        // The true fallbacks here and for isInCity apply only when arguments is null. A Bundle
        // that lacks the key yields false from getBoolean.
        isPassenger = arguments?.getBoolean(KEY_PARAM_IS_PASSENGER) ?: true
        chooseSingle = arguments?.getBoolean(KEY_PARAM_CHOOSE_SINGLE) ?: false
        startAddress = arguments?.getSerializable(KEY_PARAM_START_ADDRESS) as HitchRouteAddress?
        endAddress = arguments?.getSerializable(KEY_PARAM_END_ADDRESS) as HitchRouteAddress?
        planStartTime = arguments?.getString(KEY_PARAM_PLAN_START_TIME) ?: ""
        carpoolState = arguments?.getBoolean(KEY_PARAM_CARPOOL_STATE) ?: false
        thanksFee = arguments?.getInt(KEY_PARAM_THANKS_FEE) ?: 0
        thanksFeeType = arguments?.getString(KEY_PARAM_THANKS_FEE_TYPE)
        isInCity = arguments?.getBoolean(KEY_PARAM_IS_IN_CITY) ?: true
        maxPeopleCount = arguments?.getInt(KEY_MAX_PEOPLE_COUNT)
            ?: FOUR_PASSENGER
        subTitle = arguments?.getString(KEY_SUB_TITLE) ?: ""
        passengerMode = arguments?.getInt(KEY_PASSENGER_MODE) ?: 0
        showCount = arguments?.getInt(KEY_PARAM_SHOW_COUNT) ?: FOUR_PASSENGER
        showSelectOtherPax = arguments?.getBoolean(KEY_PARAM_SHOW_SELECT_OTHER_PAX) ?: false
        otherPaxStatus = arguments?.getBoolean(KEY_PARAM_SELECT_OTHER_PAX_STATUS) ?: false
        showCallCarForOther = arguments?.getBoolean(KEY_CALL_CAR_FOR_OTHER_SHOW_STATUS) ?: false
        checkedCallCarForOther = arguments?.getBoolean(KEY_CALL_CAR_FOR_OTHER_CHECKED_STATUS) ?: false
        callCarForOtherTelephoneNumber = arguments?.getString(KEY_CALL_CAR_FOR_OTHER_TELEPHONE_NUMBER) ?: ""
        errorMsgCallCarFoOther = arguments?.getString(KEY_CALL_CAR_FOR_OTHER_ERROR_MSG) ?: ""
        errorCodeCallCarForOther = arguments?.getInt(KEY_CALL_CAR_FOR_OTHER_ERROR_CODE) ?: 0
        // Example traces: a value of 3 keeps 3. A value of 0 becomes 1 for a passenger and 4 for a
        // driver. A negative value matches neither branch, so the initializer value of 1 stays.
        if (selectPerson > 0) {
            this.selectPerson = selectPerson
        } else if (selectPerson == 0) {
            this.selectPerson = if (isPassenger) ONE_PASSENGER else DRIVER_MAX_SEAT
        }
    }

    /**
     * Runs after every dismissal, including the one done by the confirm and close buttons. This
     * means dismissCallback fires after listener.selectCount has already been called.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun onResume() {
        super.onResume()
        // Sets the sheet's peek height to the full screen height each time the dialog resumes.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
        // The exposure event is sent on every resume, not only on the first show.
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_ECONOMIC_PAX_PEOPLE_DIALOG,
            "limit_number" to "$maxPeopleCount"
        )
    }

    /**
     * The order matters. initData fills countBean before initView hands it to the adapter.
     * initView sets the checkbox before initListener registers its change listener, so the initial
     * setChecked does not cap the seat count.
     */
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        setCanceledOnTouchOutside(true)
        initData()
        initView()
        initListener()
        HitchUbt.onEvent(
            activity,
            if (isPassenger) HitchPageUbtLogValues.PAGE_PASSENGER_PUBLISH_CHOOSE_PERSON else HitchPageUbtLogValues.PAGE_DRIVER_PUBLISH_CHOOSE_PERSON
        )
    }

    /**
     * Rebuilds one bean per grid item. Example: with showCount 4, maxPeopleCount 2 and
     * selectPerson 1, the grid shows "1" selected and enabled, "2" enabled, and "3" and "4"
     * disabled. A showCount of 0 produces an empty grid.
     */
    private fun initData() {
        countBean.clear()
        // countArr[i] holds i + 1, so the label read back at countArr[i - 1] is just i.
        val countArr = arrayOfNulls<Int>(showCount)
        for (i in 0 until showCount) {
            countArr[i] = i + 1
        }

        for (i in 1..showCount) {
            countBean.add(
                HitchSelectCountBean(
                    countArr[i - 1].toString(),
                    selectPerson == i,
                    i <= maxPeopleCount
                )
            )
        }
    }

    /**
     * Sets the titles and cards for the passenger or driver role, applies the pool/single styling
     * for the initial count, wires the grid and its tap handler, and shows the driver-only
     * other-passenger row.
     */
    private fun initView() {
        if (isPassenger) {
            tvPickerTitle.text = getString(R.string.hitch_select_dialog_people_count)
            tvPickerSubTitle.setVisible(true)
            // Falls back to a default string resource when no subtitle was passed.
            tvPickerSubTitle.text = if (subTitle.isNotEmpty()) subTitle else getString(R.string.hitch_child_is_passenger_too)
            // A passengerMode of 2 hides the title, the subtitle and flexBoxLayout, just as the
            // driver branch always does.
            if (passengerMode == 2) {
                tvTitle.setVisible(false)
                tvSubTitle.setVisible(false)
                flexBoxLayout.setVisible(false)
            }
            call_car_for_other.setVisible(showCallCarForOther)
            if (showCallCarForOther) {
                // Restores the card's expanded state, phone number and error from the arguments.
                call_car_for_other.update(checkedCallCarForOther, callCarForOtherTelephoneNumber, errorMsgCallCarFoOther, errorCodeCallCarForOther)
            }
        } else {
            tvPickerTitle.text = getString(R.string.hitch_ride_dialog_people_count)
            tvPickerSubTitle.setVisible(false)
            tvTitle.setVisible(false)
            tvSubTitle.setVisible(false)
            flexBoxLayout.setVisible(false)
        }
        tvAgreeContent.text = resources.getString(
            if (isInCity) {
                R.string.hitch_pool_route_content
            } else {
                R.string.hitch_passenger_count_outcity_less_four
            }
        )
        // Converts the 1-based selectPerson to the 0-based position that doChangeCount expects.
        // For example, a driver with 4 seats passes 3, which hides the pool card.
        doChangeCount(selectPerson - 1)
        // The grid always has four columns, whatever showCount is, so a count above 4 wraps onto
        // more rows.
        val manager = GridLayoutManager(context, FOUR_PASSENGER)
        rvCount.layoutManager = manager
        rvCount.adapter = hitchSelectCountAdapter
        rvCount.addItemDecoration(
            HitchGridSpaceDecoration.Builder()
                .setIncludeEdge(false)
                .setSpanCount(manager.spanCount)
                .setSpace(DeviceUtil.dp2px(this.activity, 8F))
                .build()
        )
        hitchSelectCountAdapter.setNewData(countBean)
        // A tap on an enabled item selects position + 1. Tapping the item that is already selected
        // does nothing.
        hitchSelectCountAdapter.setOnItemClickListener { _, _, position ->
            val item = hitchSelectCountAdapter.getItem(position)
            // items beyond the allowed seat count cannot be chosen
            if (item != null && !item.isEnable) {
                activity?.showToast(
                    "座位数不足，不可选择"
                )
                return@setOnItemClickListener
            }
            val selectItem = position + 1
            if (selectItem != selectPerson) {
                // A driver who has marked other passengers cannot pick the fourth seat. The
                // other-passenger toggle also caps the count at 3.
                if (!isPassenger) {
                    if (otherPaxStatus && selectItem == FOUR_PASSENGER) {
                        context?.showToast(getString(R.string.hitch_driver_publish_not_select_the_fourth_seat))
                        return@setOnItemClickListener
                    }
                    context?.let { HitchUbt.onEvent(it, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_PERSON_PERSON) }
                }
                // Rebuilds the beans so that exactly one item is flagged as selected, then redraws
                // the grid. Only passengers re-run doChangeCount, so a driver's pool cards keep
                // the styling they had when the view opened.
                selectPerson = selectItem
                initData()
                hitchSelectCountAdapter.notifyDataSetChanged()
                if (isPassenger) {
                    doChangeCount(position)
                }
            }
        }
        space.setVisible(isEconomic)
        if (!isPassenger) {
            if (showSelectOtherPax) {
                llHasOtherPax.show()
            } else {
                llHasOtherPax.hide()
            }
            // No checked-change listener is registered yet at this point, so this call only
            // restores the visual state.
            cbHasOtherPax.setChecked(otherPaxStatus)
        }
    }

    /**
     * Styles the two ride cards. True highlights the pool card in blue and false highlights the
     * single card. Backgrounds always change. Text colors change only when a context is available.
     */
    private fun doAgreePool(isSelect: Boolean) {
        if (isSelect) {
            requireView().findViewById<LinearLayout>(R.id.llAgreePool)
                .setBackgroundResource(R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_0b82f1)
            requireView().findViewById<LinearLayout>(R.id.llSinglePool)
                .setBackgroundResource(R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_e3e3e3)

            context?.run {

                tvAgreePool.setTextColor(getColorCompat(R.color.hitch_color_ff0b82f1))
                tvAgreeContent.setTextColor(getColorCompat(R.color.hitch_color_ff0b82f1))

                // When the pool card is highlighted, the single card's text is grey for in-city
                // trips and lighter grey for out-of-city trips.
                if (isInCity) {
                    tvSinglePool.setTextColor(getColorCompat(R.color.hitch_color_666666))
                    tvSingleContent.setTextColor(getColorCompat(R.color.hitch_color_666666))
                } else {
                    tvSinglePool.setTextColor(getColorCompat(R.color.hitch_color_cccccc))
                    tvSingleContent.setTextColor(getColorCompat(R.color.hitch_color_cccccc))
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.llAgreePool)
                .setBackgroundResource(R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_e3e3e3)
            requireView().findViewById<LinearLayout>(R.id.llSinglePool)
                .setBackgroundResource(R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_0b82f1)
            context?.run {
                tvAgreePool.setTextColor(getColorCompat(R.color.hitch_color_666666))
                tvAgreeContent.setTextColor(getColorCompat(R.color.hitch_color_666666))
                tvSinglePool.setTextColor(getColorCompat(R.color.hitch_color_ff0b82f1))
                tvSingleContent.setTextColor(getColorCompat(R.color.hitch_color_ff0b82f1))
            }
        }
    }

    /**
     * Takes a 0-based grid position. Position 3, a four-seat choice, hides the pool card and
     * forces the single styling. Any other position shows the pool card again and restores the
     * single card's text.
     */
    private fun doChangeCount(position: Int) {

        if (position == 3) {
            llAgreePool.setVisible(false)
            doAgreePool(false)
            tvSingleContent.text = resources.getString(R.string.hitch_has_four_passenger)
        } else {
            if (llAgreePool.visibility == View.GONE) {
                llAgreePool.setVisible(true)
            }
            // The pool card is highlighted unless chooseSingle is true and the trip is in-city.
            // Example: chooseSingle true with isInCity false still highlights the pool card.
            // chooseSingle itself is not changed here.
            if (chooseSingle) {
                if (!isInCity) {
                    doAgreePool(true)
                } else {
                    doAgreePool(!chooseSingle)
                }
            } else {
                doAgreePool(!chooseSingle)
            }
            tvSingleContent.text = resources.getString(R.string.hitch_single_route_content)
        }
    }

    /**
     * Wires the card, button, checkbox and call-car-for-other handlers. It must run after
     * initView, because handlers such as the checkbox listener would otherwise react to its
     * initial setup.
     */
    private fun initListener() {
        // Choosing the pool card always clears chooseSingle.
        llAgreePool.setOnClickListener {
            chooseSingle = false
            doAgreePool(true)
            if (!isPassenger) {
                context?.let { HitchUbt.onEvent(it, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_PERSON_AGREE) }
            }
        }

        llSinglePool.setOnClickListener {

            // Only in-city trips can pick the single card. Out-of-city trips with 4 seats are
            // ignored, since the pool card is already hidden. Out-of-city trips with fewer seats
            // get a toast instead.
            if (isInCity || selectPerson == FOUR_PASSENGER) {
                if (!isInCity && selectPerson == FOUR_PASSENGER) {
                    return@setOnClickListener
                }
                chooseSingle = true
                doAgreePool(false)

            } else {
                context?.showToast(resources.getString(R.string.hitch_fun_undeveloped))
            }
        }

        // Closes through dismiss, so selectCount is never called and the chosen values are
        // discarded.
        ivClose.setOnClickListener {
            if (isPassenger) {
                cancelListener?.invoke()
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_CLOSE_SEAT_FLOAT,
                    "pop_type" to "$popType",
                    "seat_choose_type" to "1"
                )
            } else {
                context?.let { HitchUbt.onEvent(it, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_PERSON_CLOSE) }
            }
            dismiss()
        }

        tvPickerSure.setOnClickListener {
            if (isPassenger) {
                // The distance value is interpolated from Address_Table.distance as it is.
                // cross_city is "1" for in-city trips and "2" otherwise.
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_CONFIRM_SEAT_NUM,
                    "journey_distance" to "${Address_Table.distance}",
                    "dep_city" to "${(startAddress?.cityName) ?: ""}",
                    "cross_city" to if (isInCity) "1" else "2",
                    "pop_type" to "$popType",
                    "seat_choose_type" to "1",
                    "seat_num" to "$selectPerson"
                )
            } else {
                context?.let {
                    HitchUbt.onEvent(
                        it,
                        HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_PERSON_ENSURE,
                        "flagType" to "备注信息",
                        "flagValue" to JSONObject().put(
                            "seats",
                            selectPerson.toString()
                        ).put("ispool", if (chooseSingle || selectPerson == FOUR_PASSENGER) "2" else "1").toString()
                    )
                }
            }
            // Listeners are called before dismiss, so they see the final selection before
            // onDismiss runs dismissCallback.
            listener?.selectCount(selectPerson, chooseSingle, checkedCallCarForOther, callCarForOtherTelephoneNumber)
            selectOtherPaxCallback?.invoke(otherPaxStatus)
            dismiss()
        }
        // Handles cancelling the sheet, such as a tap outside, which setCanceledOnTouchOutside
        // allows. Passengers get cancelListener and drivers get a tracking event.
        setOnCancelListener {
            if (isPassenger) {
                cancelListener?.invoke()
            } else {
                context?.let { HitchUbt.onEvent(it, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_PERSON_BLANK) }
            }
        }

        // Tapping the label flips the checkbox. If the checkbox reports the change to its own
        // listener below, that listener applies the same 4-to-3 cap. After that, selectPerson is
        // already 3, so the cap here does not run a second time.
        tvHasOtherPax.setOnClickListener {
            otherPaxStatus = !cbHasOtherPax.isChecked
            cbHasOtherPax.setChecked(otherPaxStatus)
            if (otherPaxStatus && selectPerson == FOUR_PASSENGER) {
                selectPerson = 3
                initData()
                hitchSelectCountAdapter.notifyDataSetChanged()
            }
        }
        cbHasOtherPax.setOnCheckedChangeListener { _, checked ->
            otherPaxStatus = checked
            // Marking other passengers while 4 seats are chosen drops the count to 3, which keeps
            // it consistent with the tap rule that blocks the fourth seat.
            if (otherPaxStatus && selectPerson == FOUR_PASSENGER) {
                selectPerson = 3
                initData()
                hitchSelectCountAdapter.notifyDataSetChanged()
            }
        }

        // Each edit in the card is stored here and forwarded to the listener. The tracking event
        // fires only when the expanded state actually flips.
        call_car_for_other.registerDataListener {
            it.onDataChange { isChecked, telephone, errorCallCarForFriendMsg, errorCallCarForFriendCode ->
                if (checkedCallCarForOther != isChecked) {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_PUB_FOR_OTHERS,
                        "click_result" to "1",
                        "pop_type" to "$popType",
                        "seat_num" to "$selectPerson"
                    )
                }
                checkedCallCarForOther = isChecked
                // The confirm button stays disabled while the card is checked. It is re-enabled
                // when the card is unchecked, or when the caller passes enable = true to
                // updateCallCarForOther.
                tvPickerSure?.isEnabled = !isChecked
                callCarForOtherTelephoneNumber = telephone
                errorMsgCallCarFoOther = errorCallCarForFriendMsg
                errorCodeCallCarForOther = errorCallCarForFriendCode
                listener?.dataChangedCallCarForOther(checkedCallCarForOther, callCarForOtherTelephoneNumber, errorMsgCallCarFoOther, errorCodeCallCarForOther)
            }
        }
    }

    /**
     * Lets the caller push a new call-car-for-other state into the dialog. Each parameter defaults
     * to the current stored value, so a caller can pass only what changed, for example just
     * errorMsg and errorCode after a failed check. If the confirm button is unavailable, enable
     * defaults to true.
     */
    fun updateCallCarForOther(
        checked: Boolean = checkedCallCarForOther,
        enable: Boolean = tvPickerSure?.isEnabled ?: true,
        telephone: String = callCarForOtherTelephoneNumber,
        errorMsg: String = errorMsgCallCarFoOther,
        errorCode: Int = errorCodeCallCarForOther
    ) {
        tvPickerSure?.isEnabled = enable
        checkedCallCarForOther = checked
        callCarForOtherTelephoneNumber = telephone
        errorMsgCallCarFoOther = errorMsg
        errorCodeCallCarForOther = errorCode
        call_car_for_other?.update(checkedCallCarForOther, callCarForOtherTelephoneNumber, errorMsgCallCarFoOther, errorCodeCallCarForOther)
    }

    /**
     * selectCount runs once on confirm with the final choice. dataChangedCallCarForOther runs on
     * every edit in the call-car-for-other card.
     */
    interface OnSelectCountListener {
        fun selectCount(
            selectPerson: Int,
            chooseSingle: Boolean,
            checkedCallCarForOther: Boolean,
            callCarForOtherTelephoneNumber: String)

        fun dataChangedCallCarForOther(
            checkedCallCarForOther: Boolean,
            callCarForOtherTelephoneNumber: String,
            errorMsgCallCarFoOther: String,
            errorCodeCallCarForOther: Int,
        )
    }

    override fun useBottomSheet() = true

    fun setOnSelectCountListener(onSelectCountListener: OnSelectCountListener) {
        this.listener = onSelectCountListener
    }
}
