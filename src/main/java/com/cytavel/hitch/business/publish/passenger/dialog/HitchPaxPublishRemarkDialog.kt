/*
 * A bottom-sheet dialog for picking remark tags grouped under titles, where some groups allow one
 * choice and others allow up to three. newInstance packs the starting tags and config into
 * arguments, and onCreate copies them into the view model. The view model's UI state then sets the
 * title texts and rebuilds the checkbox list. Each checkbox tap is sent back to the view model as
 * a ChooseItemUpdate action. The close and confirm buttons both add the single-choice pick to
 * selectedContents, log a click and dismiss; only confirm hands the list to confirmCallback.
 */
package com.cytavel.hitch.business.publish.passenger.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.google.android.flexbox.FlexboxLayout
import com.cytavel.ads.ext.Toasts
import com.cytavel.hitch.business.publish.passenger.dialog.adapter.HitchPaxCountAdapter
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkModel
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishRemarkUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishRemarkUIState
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.RemarkItem
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.RemarkModel
import com.cytavel.hitch.business.publish.passenger.dialog.viewmodel.HitchPaxPublishRemarkViewModel
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.mvi.ext.observeProperty
import com.cytavel.mvi.ext.observePropertyTriple
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import java.util.ArrayList

class HitchPaxPublishRemarkDialog : HitchBaseDialog() {

    /**
     * Created on first access, which happens in onCreate, scoped to this dialog, and registered as
     * a lifecycle observer at that moment.
     */
    private val remarkViewModel: HitchPaxPublishRemarkViewModel by lazy {
        ViewModelProviders.of(this).get(HitchPaxPublishRemarkViewModel::class.java).also {
            lifecycle.addObserver(it)
        }
    }

    val remarkItems: ArrayList<RemarkItem> = ArrayList()
    /**
     * Ids of the checkboxes in single-choice groups, used to uncheck the other options when one is
     * picked; ids are only added if absent, so repeated renders do not duplicate them.
     */
    private var checkBoxIds = arrayListOf<Int>()

    var countAdapters: List<HitchPaxCountAdapter>? = null

    /**
     * Receives the list read from selectedContents, with the single-choice pick appended when that
     * pick is non-empty and not already in it.
     */
    var confirmCallback: ((remarkContents: ArrayList<String>) -> Unit)? = null
    var closeCallback: (() -> Unit)? = null
    var dismissCallback: (() -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_pax_remark

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Falls back to an empty list when there are no arguments or the key is missing, so later
        // code can add to it without null checks.
        remarkViewModel.selectedContents = arguments?.getStringArrayList(keyParamCommentTags) ?: arrayListOf()
        // The config model may be null; every read of it below is null-safe and falls back to
        // false or an empty string.
        remarkViewModel.configModel = arguments?.getSerializable(keyParamConfigModel) as HitchPaxRemarkConfigModel?
        remarkViewModel.isReady = remarkViewModel.configModel?.isHasHighWayFee ?: false
        // Stored here and sent as the "source" value in both click-tracking calls.
        remarkViewModel.customRemark = remarkViewModel.configModel?.pubSource ?: ""
    }

    override fun onResume() {
        super.onResume()
        // Set again on every resume, using the current screen height as the peek height.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)

        setupViews()
        bindClickListeners()

        // Title, subtitle and the confirm button label are all written in one callback from the
        // three state properties.
        observePropertyTriple(remarkViewModel, HitchPaxPublishRemarkUIState::textTitle, HitchPaxPublishRemarkUIState::textSubTitle, HitchPaxPublishRemarkUIState::textTitleBottom) { (textTitle, textSubTitle, textTitleBottom) ->
            requireView().findViewById<TextView>(R.id.tvTitle).text = textTitle
            requireView().findViewById<TextView>(R.id.tvSubTitle).text = textSubTitle
            requireView().findViewById<TextView>(R.id.tvRemarkSure).text = textTitleBottom
        }
        // Each new remarks list rebuilds the whole tag area via renderRemarks.
        observeProperty(remarkViewModel, HitchPaxPublishRemarkUIState::remarks) {
            renderRemarks(it)
        }
    }

    private fun setupViews() {

    }

    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // closeCallback runs before the selection is merged, and the merged list is only
            // logged here, never passed to confirmCallback.
            closeCallback?.invoke()

            val remarks = remarkViewModel.selectedContents
            // Adds the single-choice pick to the multi-choice list so one list covers both kinds
            // of group; the contains check keeps a repeated tap from adding it twice.
            if (remarkViewModel.singleChoiceContent.isNotEmpty()) {
                if (!remarks.contains(remarkViewModel.singleChoiceContent)) {
                    remarks.add(remarkViewModel.singleChoiceContent)
                }
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_START_REMARK_CLOSE, "source" to remarkViewModel.customRemark,
                "departure_city" to (remarkViewModel.configModel?.startAddress?.cityName ?: ""),
                "destination_city" to (remarkViewModel.configModel?.endAddress?.cityName ?: ""),
                "departure_long_address" to (remarkViewModel.configModel?.startAddress?.longAddress ?: ""),
                "destination_long_address" to (remarkViewModel.configModel?.endAddress?.longAddress ?: ""),
                "label_for_driv" to remarks.joinToString(","))
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvRemarkSure).setOnClickListener {

            val remarks = remarkViewModel.selectedContents
            if (remarkViewModel.singleChoiceContent.isNotEmpty()) {
                if (!remarks.contains(remarkViewModel.singleChoiceContent)) {
                    remarks.add(remarkViewModel.singleChoiceContent)
                }
            }

            // The callback runs before tracking and dismiss, so it sees the merged list while the
            // dialog is still showing.
            confirmCallback?.invoke(remarks)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_START_REMARK_CONFIRM, "source" to remarkViewModel.customRemark,
                "departure_city" to (remarkViewModel.configModel?.startAddress?.cityName ?: ""),
                "destination_city" to (remarkViewModel.configModel?.endAddress?.cityName ?: ""),
                "departure_long_address" to (remarkViewModel.configModel?.startAddress?.longAddress ?: ""),
                "destination_long_address" to (remarkViewModel.configModel?.endAddress?.longAddress ?: ""),
                "label_for_driv" to remarks.joinToString(","))
            dismiss()
        }
    }

    private fun renderRemarks(remarks: List<RemarkModel>) {
        // Clearing first keeps re-renders from stacking duplicate views. The clear happens before
        // the context check, so without a context the container ends up empty.
        requireView().findViewById<FlexboxLayout>(R.id.flexRemarkContainer).removeAllViews()

        val context = context ?: return
        remarks.forEach { remark ->
            // title
            val tvTitle = TextView(context).apply {
                layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = 20.dpToPxInt()
                    bottomMargin = 10.dpToPxInt()
                }
                text = remark.title
                textSize = 12F
                setTextColor(context.resources.getColor(R.color.hitch_color_879099))
            }
            requireView().findViewById<FlexboxLayout>(R.id.flexRemarkContainer).addView(tvTitle)

            // selection_options
            (0 until remark.remarkItems.size).forEach {
                val remarkItem = remark.remarkItems.getOrNull(it) ?: return@forEach
                val cbItemRemark = CheckBox(context).apply {
                    layoutParams = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        rightMargin = 10.dpToPxInt()
                        bottomMargin = 10.dpToPxInt()
                    }
                    this.setHeight(35.dpToPxInt())
                    this.gravity = Gravity.CENTER
                    this.setPadding(16.dpToPxInt(), 0, 16.dpToPxInt(), 0)
                    this.setButtonDrawable(0)
                    this.maxLines = 1
                    this.ellipsize = TextUtils.TruncateAt.END
                    background = context.resources.getDrawable(R.drawable.hitch_selector_radius_4dp_checked_remark_new)
                    text = remarkItem.content
                    textSize = 14F
                    setTextColor(context.resources.getColorStateList(R.color.hitch_selector_color_gray_blue_new))

                    if (remark.isSingleChoice) {
                        // For example, the third option (index 2) gets id 12347. These ids let the
                        // click handler find the other options of the group.
                        id = idOffset + it
                        if (!checkBoxIds.contains(this.id)) {
                            checkBoxIds.add(this.id)
                        }
                        // With no stored pick, every single-choice box keeps the CheckBox default
                        // of unchecked.
                        if (remarkViewModel.singleChoiceContent.isNotEmpty()) {
                            isChecked = remarkItem.content == remarkViewModel.singleChoiceContent
                        }
                    } else {
                        isChecked = remarkItem.isSelect
                    }
                    setOnClickListener {
                        if (remark.isSingleChoice) {
                            // A CheckBox has already toggled when its click listener runs, so
                            // isChecked is the new state. Picking an option unchecks every other
                            // tracked id and then reports the pick.
                            if (isChecked) {
                                checkBoxIds.forEach { id ->
                                    if (this.id != id) {
                                        requireView().findViewById<FlexboxLayout>(R.id.flexRemarkContainer).findViewById<CheckBox>(id)?.isChecked = false
                                    }
                                }
                                remarkViewModel.submitAction(HitchPaxPublishRemarkUIAction.ChooseItemUpdate(remarkItem.content, remark.title, isChecked))

                            } else {
                                // Tapping the option that is already picked rechecks it and sends
                                // no action, so a single-choice group cannot be cleared from the
                                // UI.
                                isChecked = true
                            }
                        } else {
                            // The count is read before this tap's action is sent. With three tags
                            // already selected, a fourth check is undone and a toast is shown;
                            // unchecking is always allowed through.
                            if (isChecked && remarkViewModel.selectedContents.size >= 3) {
                                Toasts.toast(context, context.getString(R.string.hitch_max_choose_three_demand))
                                isChecked = false
                                return@setOnClickListener
                            }
                            remarkViewModel.submitAction(HitchPaxPublishRemarkUIAction.ChooseItemUpdate(remarkItem.content, remark.title, isChecked))
                        }
                    }
                }
                requireView().findViewById<FlexboxLayout>(R.id.flexRemarkContainer).addView(cbItemRemark)
            }
        }
    }

    companion object {
        /**
         * Base value for single-choice checkbox ids. Each id is this offset plus the option's
         * index in its group.
         */
        private const val idOffset = 12345

        private const val keyParamCommentTags = "key_param_comment_tags"
        private const val keyParamConfigModel = "key_param_config_model"

        /**
         * Packs the model's comment tags and config into arguments under the keys that onCreate
         * reads back.
         */
        fun newInstance(model: HitchPaxRemarkModel) =
            HitchPaxPublishRemarkDialog().apply {
                val args = Bundle()
                args.putStringArrayList(keyParamCommentTags, model.commentTags)
                args.putSerializable(keyParamConfigModel, model.configModel)
                arguments = args
            }
    }
}
