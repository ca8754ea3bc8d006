package com.cytavel.userbundle.business.wallet.withhold

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jingyao.freight.R

/**
 * A confirm dialog in a given layout: title, optional subtitle, and two buttons, each closing the
 * dialog after its listener ran. The layout holds the views dialog_title, dialog_subtitle,
 * dialog_left_btn and dialog_right_btn.
 */
class CytaVelUserDialog : DialogFragment() {

    private var leftListener: View.OnClickListener? = null
    private var rightListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState?.getBoolean(KEY_HAS_LISTENERS) == true && leftListener == null && rightListener == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_HAS_LISTENERS, leftListener != null || rightListener != null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val args = requireArguments()
        val view = inflater.inflate(args.getInt(KEY_LAYOUT), container, false)
        view.findViewById<TextView>(R.id.dialog_title)?.text = args.getString(KEY_TITLE)
        view.findViewById<TextView>(R.id.dialog_subtitle)?.let {
            val subtitle = args.getString(KEY_SUBTITLE)
            it.text = subtitle
            it.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.dialog_left_btn)?.let { button ->
            button.text = args.getString(KEY_LEFT)
            button.setOnClickListener {
                leftListener?.onClick(it)
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<TextView>(R.id.dialog_right_btn)?.let { button ->
            button.text = args.getString(KEY_RIGHT)
            button.setOnClickListener {
                rightListener?.onClick(it)
                dismissAllowingStateLoss()
            }
        }
        return view
    }

    companion object {
        private const val KEY_LAYOUT = "layout"
        private const val KEY_TITLE = "title"
        private const val KEY_SUBTITLE = "subtitle"
        private const val KEY_LEFT = "left"
        private const val KEY_RIGHT = "right"
        private const val KEY_HAS_LISTENERS = "has_listeners"

        @JvmStatic
        fun newInstance(
            layoutRes: Int,
            title: String?,
            subtitle: String?,
            leftText: String?,
            leftListener: View.OnClickListener?,
            rightText: String?,
            rightListener: View.OnClickListener?
        ): CytaVelUserDialog = CytaVelUserDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_LAYOUT, layoutRes)
                putString(KEY_TITLE, title)
                putString(KEY_SUBTITLE, subtitle)
                putString(KEY_LEFT, leftText)
                putString(KEY_RIGHT, rightText)
            }
            this.leftListener = leftListener
            this.rightListener = rightListener
        }
    }
}
