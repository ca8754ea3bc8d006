/*
 * Runs a bottom-sheet dialog where a passenger sets adult, child and young-child counts and can
 * choose to book for another person by entering a phone number. newInstance packs a
 * HitchPaxCountModel into the fragment arguments, and onCreate copies those values into the view
 * model. onViewCreated then wires the views and observes the view model. Each tap becomes a
 * view-model action, and state changes come back through renderState and onPaxListChanged. On
 * confirm, the counts and phone are checked, passed to onTravelersConfirmListener, logged, and the
 * dialog is dismissed.
 */
package com.cytavel.hitch.business.publish.passenger.dialog

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.ext.Toasts
import com.cytavel.hitch.business.publish.passenger.dialog.adapter.HitchPaxCountAdapter
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountModel
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishCountUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishCountUIState
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.PaxPublishChoosePaxCountItemState
import com.cytavel.hitch.business.publish.passenger.dialog.viewmodel.HitchPaxPublishCountViewModel
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersPeopleInfo
import com.cytavel.hitch.business.publish.view.HitchSelectCountDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.mvi.ext.observeProperty
import com.cytavel.mvi.ext.observeUiState
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_dialog_pax_count.*
import kotlinx.coroutines.Job
import java.io.Serializable

class HitchPaxPublishCountDialog : HitchBaseDialog() {

    var onTravelersConfirmListener: ((TravelersPeopleInfo) -> Unit)? = null
    var onCloseListener: (() -> Unit)? = null
    var onSelectCountListener: HitchSelectCountDialog.OnSelectCountListener? = null

    /**
     * Created on first access, which is initViewModel in onCreate, so the lifecycle observer is
     * registered at that point. The view model is scoped to this dialog, so it outlives
     * configuration changes of the fragment.
     */
    private val countViewModel by lazy {
        ViewModelProviders.of(this)[HitchPaxPublishCountViewModel::class.java].also {
            lifecycle.addObserver(it)
        }
    }
    private val paxCountAdapter by lazy { HitchPaxCountAdapter() }

    /**
     * Holds the coroutine that is applying the latest passenger list, so a newer list can cancel
     * an older update that has not finished.
     */
    private var pendingJob: Job? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_pax_count

    override fun useBottomSheet() = true

    override fun getTheme() = R.style.HitchBottomSheetDialogSoftKeyboardTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen height is applied again each time the dialog comes
        // back to the foreground.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        // The adapter is attached and listeners are bound before the observers start, so the first
        // emitted state and list land on views that are ready.
        initRecyclerView()
        bindListeners()
        observeUiState(countViewModel) {
            renderState(it)
        }
        observeProperty(countViewModel, HitchPaxPublishCountUIState::paxCountLatest) {
            onPaxListChanged(it)
        }
    }

    private fun initViewModel() {
        // Bundle.getInt and getBoolean return 0 or false for a missing key, so the elvis defaults
        // only matter when arguments is null. For example, popType becomes 1 only without
        // arguments; a bundle without that key yields 0.
        countViewModel.setAdultCount(arguments?.getInt(KEY_PARAM_ADULTS) ?: 0)
        countViewModel.setChildrenCount(arguments?.getInt(KEY_PARAM_CHILDREN) ?: 0)
        countViewModel.setYoungChildrenCount(arguments?.getInt(KEY_PARAM_YOUNG_CHILDREN) ?: 0)
        countViewModel.setProxyPaxContact(arguments?.getString(KEY_PARAM_PHONE_NUM) ?: "")
        // A null config passes through this cast. A stored value of any other type would throw
        // ClassCastException here.
        countViewModel.setConfigModel(arguments?.getSerializable(KEY_PARAM_CONFIG_MODEL) as HitchPaxCountConfigModel?)
        countViewModel.setInCity(arguments?.getBoolean(KEY_PARAM_IS_IN_CITY) ?: false)
        countViewModel.setJourneyMile(arguments?.getInt(KEY_PARAM_DISTANCE) ?: 0)
        countViewModel.setPopType(arguments?.getInt(KEY_PARAM_POP_TYPE) ?: 1)
        countViewModel.setDepCity(arguments?.getString(KEY_PARAM_DEP_CITY) ?: "")
    }

    private fun initRecyclerView() {
        rvCount?.adapter = paxCountAdapter
        rvCount?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    private fun bindListeners() {
        ivClose.setOnClickListener {
            onCloseListener?.invoke()
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_CLOSE_SEAT_FLOAT,
                "pop_type" to countViewModel.getPopType().toString(),
                "seat_choose_type" to "2"
            )
            dismiss()
        }

        tvPickerSure.setOnClickListener {
            // Phone checks apply only while the view model's agent-call flag is set. A number
            // shorter than 11 characters, such as 10 digits, shows a toast and stops the confirm.
            if (countViewModel.getAgentCallFlag()) {
                if (countViewModel.getProxyPaxContact().length < 11) {
                    context?.let {
                        Toasts.toast(it, "请输入完整手机号")
                    }
                    return@setOnClickListener
                }
                // An 11-character number is still rejected when the agent-call zone has reported a
                // non-empty message with a negative error code; that message is shown instead.
                if (countViewModel.getMsgCallCarForOther().isNotEmpty() && countViewModel.getErrorCodeCallCarForOther() < 0 && countViewModel.getProxyPaxContact().length == 11) {
                    context?.let {
                        Toasts.toast(it, countViewModel.getMsgCallCarForOther())
                    }
                    return@setOnClickListener
                }
            }
            // The total of all three categories is capped at 4. For example, 2 adults, 1 child and
            // 1 young child make 4 and pass, while one more young child makes 5 and is rejected.
            if (countViewModel.getAdultCount() + countViewModel.getChildrenCount() + countViewModel.getYoungChildrenCount() > 4) {
                context?.let {
                    Toasts.toast(it, "最多只能选择4人出行")
                }
                return@setOnClickListener
            }

            // The switch state decides whether the phone is kept. When it is off, the stored
            // contact is blanked so the listener receives an empty phone.
            val agentCallEnable = swCallForOthers.isChecked
            if (!agentCallEnable) {
                countViewModel.setProxyPaxContact("")
            }

            onTravelersConfirmListener?.invoke(
                TravelersPeopleInfo(
                    countViewModel.getAdultCount(),
                    countViewModel.getChildrenCount(),
                    countViewModel.getYoungChildrenCount(),
                    countViewModel.getProxyPaxContact()
                )
            )
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_CONFIRM_SEAT_NUM,
                "journey_distance" to countViewModel.getJourneyMile().toString(),
                "dep_city" to countViewModel.getDepCity(),
                "cross_city" to (if (countViewModel.isCrossCity()) "1" else "2"),
                "pop_type" to countViewModel.getPopType().toString(),
                "seat_choose_type" to "2",
                "seat_num" to (countViewModel.getAdultCount() + countViewModel.getChildrenCount() + countViewModel.getYoungChildrenCount()).toString(),
                "adult_num" to countViewModel.getAdultCount().toString(),
                "child_num" to countViewModel.getChildrenCount().toString(),
                "infant_num" to countViewModel.getYoungChildrenCount().toString()
            )
            this.dismiss()
        }

        // Every toggle goes to the view model, which can then emit a new isAgentCallSwitchOpen and
        // phone state for agentCallZone.
        swCallForOthers.setOnCheckedChangeListener { _, isChecked ->
            countViewModel.submitAction(HitchPaxPublishCountUIAction.IsAgentCall(isChecked))
        }
        // While the switch is not clickable, touches are consumed and explained with a toast
        swCallForOthers.setOnTouchListener { _, _ ->
            val switchButton = swCallForOthers
            // isClickable is set from state.isCanAgentCall in renderState. Returning true consumes
            // the touch so the switch cannot toggle, and the toast and tracking event record the
            // refused tap. Returning false lets the switch handle the touch normally.
            if (switchButton != null && !switchButton.isClickable) {
                context?.let {
                    Toasts.toast(it, "未成年人需要在成年人的陪同下乘车")
                }
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_PUB_FOR_OTHERS,
                    "click_result" to "2",
                    "pop_type" to countViewModel.getPopType().toString(),
                    "seat_num" to (countViewModel.getAdultCount() + countViewModel.getChildrenCount() + countViewModel.getYoungChildrenCount()).toString(),
                    "adult_num" to countViewModel.getAdultCount().toString(),
                    "child_num" to countViewModel.getChildrenCount().toString(),
                    "infant_num" to countViewModel.getYoungChildrenCount().toString()
                )
                return@setOnTouchListener true
            }
            return@setOnTouchListener false
        }

        // Forwards the agent-call zone's four values unchanged into one view-model action. The
        // confirm checks later read these values back through the view model getters.
        agentCallZone.registerDataListener {
            onDataChange { isOpenCallCarForOther, paxPhone, msgCallCarForOther, errorCodeCallCarForOther ->
                countViewModel.submitAction(
                    HitchPaxPublishCountUIAction.updateAgentCallPhoneNum(
                        isOpenCallCarForOther,
                        paxPhone,
                        msgCallCarForOther,
                        errorCodeCallCarForOther
                    )
                )
            }
        }

        paxCountAdapter.setOnItemChildClickListener { _, view, position ->
            val item = paxCountAdapter.getItem(position) as? PaxPublishChoosePaxCountItemState
            // Positions that do not hold a count item state are ignored.
            if (item == null) {
                return@setOnItemChildClickListener
            }
            when (view?.id) {
                R.id.ivMinus -> {
                    // Decrement is ignored at 0, so a row never goes negative.
                    if (item.count > 0) {
                        countViewModel.submitAction(
                            HitchPaxPublishCountUIAction.PaxCountUpdate(
                                item.paxType,
                                item.count - 1
                            )
                        )
                    }
                }
                R.id.ivAdd -> {
                    // Increment stops at 4 for a single row, so a row at 4 ignores further taps.
                    // The combined total across rows is only limited by the confirm check.
                    if (item.count < 4) {
                        countViewModel.submitAction(
                            HitchPaxPublishCountUIAction.PaxCountUpdate(
                                item.paxType,
                                item.count + 1
                            )
                        )
                    }
                }
            }
        }
    }

    private fun renderState(state: HitchPaxPublishCountUIState) {
        tvTitle?.text = state.title
        tvSubTitle?.text = state.subTitle
        tvCallForOthers?.text = state.agentString
        // This clickable flag is what the touch listener reads to decide whether to block the
        // switch.
        swCallForOthers.isClickable = state.isCanAgentCall
        // The toast appears on every rendered state in which the switch is open and an error
        // message is present, not only when the message first changes.
        if (state.isAgentCallSwitchOpen && state.errorMsgCallCarForOther.isNotEmpty()) {
            context?.let {
                Toasts.toast(it, state.errorMsgCallCarForOther)
            }
        }
        // Pushes the switch state, phone and error details back into the zone so it shows what the
        // view model holds.
        agentCallZone.update(
            state.isAgentCallSwitchOpen,
            state.paxPhoneString,
            state.errorMsgCallCarForOther,
            state.errorCodeCallCarForOther
        )
        // When buttonAshOrNot is true, the confirm button is disabled and given the grey
        // background. Otherwise it is enabled with its normal background.
        if (state.buttonAshOrNot) {
            tvPickerSure?.isEnabled = false
            tvPickerSure?.setBackgroundResource(R.drawable.hitch_shape_solid_radius_8_b7b8bd)
        } else {
            tvPickerSure?.isEnabled = true
            tvPickerSure?.setBackgroundResource(R.drawable.hitch_pax_publish_time_picker_button_bg)
        }
    }

    private fun onPaxListChanged(list: List<PaxPublishChoosePaxCountItemState>) {
        // Cancelling first means that only the most recent list is applied when lists arrive
        // quickly.
        pendingJob?.cancel()
        // launchWhenCreated suspends the block until the lifecycle is at least CREATED, so the
        // adapter is not updated before then.
        pendingJob = lifecycleScope.launchWhenCreated {
            paxCountAdapter.setNewData(list)
        }
    }

    companion object {
        private const val KEY_PARAM_ADULTS = "key_param_adults"
        private const val KEY_PARAM_CHILDREN = "key_param_children"
        private const val KEY_PARAM_YOUNG_CHILDREN = "key_param_young_children"
        private const val KEY_PARAM_PHONE_NUM = "key_param_phone_num"
        private const val KEY_PARAM_CONFIG_MODEL = "key_param_config_model"
        private const val KEY_PARAM_IS_IN_CITY = "key_param_is_in_city"
        private const val KEY_PARAM_DISTANCE = "key_param_distance"
        private const val KEY_PARAM_POP_TYPE = "key_param_pop_type"
        private const val KEY_PARAM_DEP_CITY = "key_param_dep_city"

        /**
         * Values are stored in the fragment arguments, which Android keeps across recreation, and
         * they are read back by initViewModel. The config must be Serializable or null for the
         * cast to succeed.
         */
        fun newInstance(model: HitchPaxCountModel) = HitchPaxPublishCountDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_PARAM_ADULTS, model.adults)
                putInt(KEY_PARAM_CHILDREN, model.children)
                putInt(KEY_PARAM_YOUNG_CHILDREN, model.youngChildren)
                putString(KEY_PARAM_PHONE_NUM, model.phoneNum)
                putSerializable(KEY_PARAM_CONFIG_MODEL, model.config as Serializable?)
                putBoolean(KEY_PARAM_IS_IN_CITY, model.isInCity)
                putInt(KEY_PARAM_DISTANCE, model.distance)
                putInt(KEY_PARAM_POP_TYPE, model.popType)
                putString(KEY_PARAM_DEP_CITY, model.depCity)
            }
        }
    }
}
