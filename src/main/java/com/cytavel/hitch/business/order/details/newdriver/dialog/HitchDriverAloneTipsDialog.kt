/*
 * Shows a bottom-sheet tips dialog whose texts and image come from a parcelable State passed in
 * through the fragment arguments. The companion show builds the dialog, stores the State under
 * KEY_STATE and shows it. onViewCreated then wires the three buttons and reads the State back to
 * fill the views. Left and right taps go to listeners held in fields, which callers set on the
 * returned instance; the close button only dismisses.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.middle.securitycenter.util.loadImage
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R

class HitchDriverAloneTipsDialog : HitchBaseDialog() {

    /**
     * Display settings for the dialog. Each field keeps its default unless the caller overrides
     * it, and an image resource id of zero means there is no resource image.
     */
    class State() : Parcelable {
        var title: String = "警告"
        var subTitle: String = "警告"
        var contentImageResId: Int = 0
        var contentImageUrl: String = ""
        var leftButtonText: String = "取消"
        var rightButtonText: String = "确认"

        /**
         * Writes a leading 1 and then the six fields. createFromParcel must read them back in
         * exactly this order, so adding or reordering a field means changing both methods
         * together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
            parcel.writeString(title)
            parcel.writeString(subTitle)
            parcel.writeInt(contentImageResId)
            parcel.writeString(contentImageUrl)
            parcel.writeString(leftButtonText)
            parcel.writeString(rightButtonText)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
                // Skips the leading int from writeToParcel so that the reads below line up with
                // the fields.
                parcel.readInt()
                return State().apply {
                    // A null string read back falls back to the field's default rather than being
                    // stored as null.
                    title = parcel.readString() ?: title
                    subTitle = parcel.readString() ?: subTitle
                    contentImageResId = parcel.readInt()
                    contentImageUrl = parcel.readString() ?: contentImageUrl
                    leftButtonText = parcel.readString() ?: leftButtonText
                    rightButtonText = parcel.readString() ?: rightButtonText
                }
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }
    }

    private var leftClickListener: View.OnClickListener? = null
    private var rightClickListener: View.OnClickListener? = null

    /**
     * Does nothing on a null State, for example when the dialog was created without arguments.
     */
    private fun bindState(state: State?) {
        state ?: return
        view?.findViewById<TextView>(R.id.leftButton)?.text = state.leftButtonText
        view?.findViewById<TextView>(R.id.rightButton)?.text = state.rightButtonText
        view?.findViewById<TextView>(R.id.title)?.text = state.title
        view?.findViewById<TextView>(R.id.subTitle)?.text = state.subTitle
        // A non-zero resource id wins over the URL. With contentImageResId 5 and a URL both set,
        // only the resource is shown. With 0 and an empty URL, the image view keeps its layout
        // content.
        if (state.contentImageResId != 0) {
            view!!.findViewById<ImageView>(R.id.contentIV).setImageResource(state.contentImageResId)
        } else if (!TextUtils.isEmpty(state.contentImageUrl)) {
            view?.findViewById<ImageView>(R.id.contentIV)?.loadImage(state.contentImageUrl)
        }
    }

    /**
     * The listener runs inside runDelayed rather than straight from the click, and it receives the
     * tapped button as its view.
     */
    private fun onLeftButtonClick(vid: View) {
        runDelayed {
            leftClickListener?.onClick(vid)
        }
    }

    private fun onRightButtonClick(vid: View) {
        runDelayed {
            rightClickListener?.onClick(vid)
        }
    }

    /**
     * Only dismisses; neither listener is told about the close.
     */
    private fun onCloseButtonClick(vid: View) {
        runDelayed {
            dismiss()
        }
    }

    fun getLeftClickListener(): View.OnClickListener? {
        return leftClickListener
    }

    fun setLeftClickListener(leftClickListener: View.OnClickListener?) {
        this.leftClickListener = leftClickListener
    }

    fun getRightClickListener(): View.OnClickListener? {
        return rightClickListener
    }

    fun setRightClickListener(rightClickListener: View.OnClickListener?) {
        this.rightClickListener = rightClickListener
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_alone_tip
    }

    override fun getTheme(): Int {
        return R.style.VehicleNaviSelectDialogStyle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before bindState, so the buttons respond even when no State was
        // passed.
        view.findViewById<TextView>(R.id.leftButton)?.setOnClickListener { onLeftButtonClick(it) }
        view.findViewById<TextView>(R.id.rightButton)?.setOnClickListener { onRightButtonClick(it) }
        view.findViewById<IconFontTextView>(R.id.closeButton)?.setOnClickListener { onCloseButtonClick(it) }
        bindState(arguments?.getParcelable(KEY_STATE))
    }

    override fun useBottomSheet(): Boolean {
        return true
    }


    companion object {
        private const val KEY_STATE = "key_state"


        /**
         * The State travels in the arguments bundle and is read back in onViewCreated rather than
         * pushed into views here. Listeners are kept only in fields, so they must be set on the
         * returned instance.
         */
        fun show(fragmentManager: FragmentManager, state: State): HitchDriverAloneTipsDialog {
            val hitchDriverAloneTipsDialog = HitchDriverAloneTipsDialog()
            val bundle = Bundle()
            bundle.putParcelable(KEY_STATE, state)
            hitchDriverAloneTipsDialog.arguments = bundle
            hitchDriverAloneTipsDialog.show(fragmentManager, "javaClass")
            return hitchDriverAloneTipsDialog
        }
    }

}
