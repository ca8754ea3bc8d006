package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A dialog fragment built from a layout: the subclass names the layout, styles the dialog and
 * binds the views; setupDefaults runs once the views are bound.
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun getLayoutId(): Int

    /** Styles the dialog window (background, outside touches) before it shows. */
    open fun configureDialog(dialog: Dialog?) {}

    open fun initView(rootView: View, savedInstanceState: Bundle?) {}

    open fun setupDefaults() {}

    /** The fragment was hidden (another one took its place). */
    open fun onFragmentHidden() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureDialog(dialog)
        initView(view, savedInstanceState)
        setupDefaults()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onFragmentHidden()
    }
}
