/*
 * Base fragment for freight screens that makes a FrameLayout root fill its parent's height and,
 * each time a fragment is shown, sends a local broadcast telling the control window to hide or
 * show. The grab-order and main fragments ask for hiding, and every other subclass asks for
 * showing. Receivers listen on one shared action and read the instruction from a string extra.
 */
package com.cytavel.freight.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.freight.grabOrder.FreightGrabOrderFragment
import com.cytavel.freight.ui.main.FreightMainFragment
import com.cytavel.publicbundle.logger.Logger

abstract class FreightBaseFragment : BaseFragment() {

    private val tag = "freightBaseFragmentTAG"

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Only a FrameLayout root that already has layout params is changed; other roots keep
        // their height.
        val layoutParams = (view as? FrameLayout)?.layoutParams
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        Logger.debug(tag, javaClass.toString() + "onViewCreated")
    }



    open fun onLoad() {
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Nothing is sent when the fragment has no context, for example when it is detached.
        this@FreightBaseFragment.context?.let { ctx ->
            if (
            this@FreightBaseFragment is FreightGrabOrderFragment
                || this@FreightBaseFragment is FreightMainFragment
            ) {
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(
                    Intent("freight_activity_callback_control_window_manager_action").apply {
                        putExtra(
                            "freight_control_window_action",
                            "freight_action_hide_control_window"
                        )
                    }
                )
            } else {
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(
                    Intent("freight_activity_callback_control_window_manager_action").apply {
                        putExtra(
                            "freight_control_window_action",
                            "freight_action_show_control_window"
                        )
                    }
                )
            }
        }
    }

}
