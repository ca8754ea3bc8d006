package com.cytavel.vehicle.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment

/**
 * A page that stands in place of a business page while the driver's vehicle is blocked from it
 * (the block's text, given in the arguments); built by [com.cytavel.vehicle.DialogManager].
 */
class BlockStyleFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = (24 * inflater.context.resources.displayMetrics.density).toInt()
        return TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            text = arguments?.getString(KEY_CONTENT).orEmpty()
        }
    }

    companion object {
        const val KEY_SCENE = "block_scene"
        const val KEY_CONTENT = "block_content"
    }
}
