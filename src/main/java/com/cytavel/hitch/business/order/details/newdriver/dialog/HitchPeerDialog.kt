/*
 * Shows a bottom-sheet dialog where the user picks one of two options and confirms. newInstance
 * puts a HitchPeerDialogState into the arguments and shows the dialog. onViewCreated attaches the
 * click handlers and then calls bindState, which renders the title, a bulleted content list, any
 * preset choice and the button text. The two check images behave as an exclusive pair through
 * isSelected, and the ok button is enabled only while one of them is selected. On confirm, the
 * dialog dismisses and reports 0, 1 or -1 to listener, which is read only at click time and so can
 * be set after newInstance returns.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R

class HitchPeerDialog : HitchBaseDialog() {
    companion object {
        private const val stateKey = "key_parcelize"
        /**
         * Each color is parsed once on first use and then shared by all dialog instances.
         */
        val COLOR_FF0083FF by lazy {
            Color.parseColor("#FF0083FF")
        }
        val COLOR_FF242729 by lazy {
            Color.parseColor("#FF242729")
        }
        val COLOR_FF879099 by lazy {
            Color.parseColor("#FF879099")
        }
        /**
         * Converts dp to pixels with the system density, rounding by adding 0.5 before truncating;
         * at density 2.75, 8 * 2.75 + 0.5 = 22.5 becomes 22.
         */
        val DP_8 by lazy {
            (8 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }
        val DP_12 by lazy {
            (12 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }
        val DP_4 by lazy {
            (4 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        }

        /**
         * Shows the dialog right away under a fixed tag and returns the instance, so callers can
         * assign listener afterwards.
         */
        fun newInstance(fragmentManager: FragmentManager, state: HitchPeerDialogState) =
                HitchPeerDialog().apply {
                    val args = Bundle()
                    args.putParcelable(stateKey, state)
                    arguments = args
                    show(fragmentManager, "javaClass")
                }
    }

    override fun getContentViewId() = R.layout.hitch_dialog_peer_layout

    override fun useBottomSheet() = true

    override fun getTheme() = R.style.VehicleNaviSelectDialogStyle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing dismisses without calling listener.
        this.view?.findViewById<IconFontTextView>(R.id.closeButton)?.setOnClickListener {
            throttleClick {
                dismiss()
            }
        }
        this.view?.findViewById<TextView>(R.id.okButton)?.setOnClickListener {
            throttleClick {
                dismiss()
                // The left image is checked first, so 0 means left, 1 means right and -1 means
                // neither.
                listener?.onClick(when {
                    this.view?.findViewById<ImageView>(R.id.leftCheckIV)?.isSelected == true -> 0
                    this.view?.findViewById<ImageView>(R.id.rightCheckIV)?.isSelected == true -> 1
                    else -> -1
                })
            }
        }
        // Does nothing if the image is already selected, so tapping the current choice never
        // toggles it off; otherwise it clears the other image and swaps both labels' colors and
        // top drawables.
        this.view?.findViewById<ImageView>(R.id.leftCheckIV)?.setOnClickListener {
            if (!it.isSelected) {
                it.isSelected = true
                this.view?.findViewById<ImageView>(R.id.rightCheckIV)?.isSelected = false
                this.view?.findViewById<TextView>(R.id.leftCheckTV)?.apply {
                    setTextColor(COLOR_FF0083FF)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.hitch_ic_peer_selected, 0, 0)
                }
                this.view?.findViewById<TextView>(R.id.rightCheckTV)?.apply {
                    setTextColor(COLOR_FF242729)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.hitch_ic_no_peer_normal, 0, 0)
                }
                updateOkButton()
            }
        }
        this.view?.findViewById<ImageView>(R.id.rightCheckIV)?.setOnClickListener {
            if (!it.isSelected) {
                it.isSelected = true
                this.view?.findViewById<ImageView>(R.id.leftCheckIV)?.isSelected = false
                this.view?.findViewById<TextView>(R.id.rightCheckTV)?.apply {
                    setTextColor(COLOR_FF0083FF)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.hitch_ic_no_peer_selected, 0, 0)
                }
                this.view?.findViewById<TextView>(R.id.leftCheckTV)?.apply {
                    setTextColor(COLOR_FF242729)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.hitch_ic_peer_normal, 0, 0)
                }
                updateOkButton()
            }
        }
        // Must run after the handlers above are attached, because bindState applies selectIndex
        // through performClick and relies on them to update the labels and the button.
        bindState(arguments?.getParcelable(stateKey))
    }

    /**
     * Enabled exactly when either check image is selected, so a fresh dialog with no preset choice
     * starts with the button disabled.
     */
    private fun updateOkButton() {
        view?.findViewById<TextView>(R.id.okButton)?.apply {
            isEnabled = view?.findViewById<ImageView>(R.id.leftCheckIV)?.isSelected == true
                    || view?.findViewById<ImageView>(R.id.rightCheckIV)?.isSelected == true
        }
    }

    private fun bindState(state: HitchPeerDialogState?) {
        // The !! throws if the layout lacks this view, and a null state shows an empty title.
        view?.findViewById<TextView>(androidx.room.R.id.title)!!.text = state?.title ?: ""
        view?.findViewById<LinearLayout>(R.id.contentLayout)?.apply {
            // Clearing first keeps a repeated bind from stacking duplicate rows.
            removeAllViews()
            state?.contentList?.forEach {
                // Each row overlays two wrap-content TextViews (-2). The first holds only a space
                // with a dot drawable at its start, and the second holds the text, padded 12dp
                // from the start so it sits beside the dot.
                addView(FrameLayout(context).apply {
                    addView(TextView(context).apply {
                        textSize = 14F
                        setTextColor(COLOR_FF879099)
                        setLineSpacing(DP_4.toFloat(), 1F)
                        compoundDrawablePadding = DP_8
                        setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.hitch_circle_879099_size_4, 0, 0, 0)
                        text = " "
                    }, FrameLayout.LayoutParams(-2, -2))
                    addView(TextView(context).apply {
                        textSize = 14F
                        setTextColor(COLOR_FF879099)
                        setPadding(DP_12, 0, 0, 0)
                        setLineSpacing(DP_4.toFloat(), 1F)
                        text = it
                    }, FrameLayout.LayoutParams(-2, -2))
                })
            }
        }
        view?.findViewById<LinearLayout>(R.id.contentLayout)?.run {
            // Hidden when the state is null or the list is empty.
            visibility = if (state?.contentList.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // Any other value, including the default -1, leaves both options unselected.
        when (state?.selectIndex) {
            0 -> view?.findViewById<ImageView>(R.id.leftCheckIV)?.performClick()
            1 -> view?.findViewById<ImageView>(R.id.rightCheckIV)?.performClick()
        }
        view?.findViewById<TextView>(R.id.okButton)?.run {
            // With a null state the button text is set to null.
            text = state?.buttonText
        }
        updateOkButton()
    }

    /**
     * Field defaults are used when the caller sets nothing; selectIndex -1 means no preset choice.
     */
    class HitchPeerDialogState() : Parcelable {
        var title = ""
        var contentList = emptyList<CharSequence>()
        var selectIndex = -1
        var buttonText = "确认"

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes a leading 1, then the fields in a fixed order that createFromParcel reads
            // back in the same sequence.
            dest.writeInt(1)
            dest.writeString(title)
            dest.writeInt(contentList.size)
            // Writes the count before the items; TextUtils keeps any styling spans on each
            // CharSequence.
            contentList.forEach { TextUtils.writeToParcel(it, dest, flags) }
            dest.writeInt(selectIndex)
            dest.writeString(buttonText)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<HitchPeerDialogState> = object : Parcelable.Creator<HitchPeerDialogState> {
                override fun createFromParcel(src: Parcel): HitchPeerDialogState {
                    // Discards the leading int written first by writeToParcel.
                    src.readInt()
                    return HitchPeerDialogState().apply {
                        title = src.readString() ?: ""
                        // Reads the count and then exactly that many CharSequences.
                        contentList = List(src.readInt()) { TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(src) }
                        selectIndex = src.readInt()
                        // A null string read from the parcel becomes empty.
                        buttonText = src.readString() ?: ""
                    }
                }

                override fun newArray(size: Int): Array<HitchPeerDialogState?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * select is 0 for the left option, 1 for the right one and -1 when neither is selected.
     */
    interface ISureListener {
        fun onClick(select: Int)
    }

    var listener: ISureListener? = null
}
