package com.cytavel.versionupdate.view.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.versionupdate.listener.IDownload

/**
 * Base of the update dialogs: a dialog over the update screen ([mDownload], which downloads for
 * it). Subclasses give the layout, set up its views and read the update from the arguments.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /** The update screen the dialog is shown on. */
    var mDownload: IDownload? = null

    abstract fun getLayoutId(): Int

    abstract fun initView(rootView: View)

    abstract fun initData(bundle: Bundle?)

    /** The download finished: the dialog offers to install [filePath]. */
    open fun downFinish(filePath: String) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        mDownload = activity as? IDownload
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        initView(view)
        initData(arguments)
        arguments?.getString(KEY_DOWNLOAD_FILE_PATH)?.let { downFinish(it) }
    }

    fun show(manager: FragmentManager) {
        if (isAdded || manager.isStateSaved) return
        show(manager, javaClass.name)
    }

    companion object {
        const val KEY_DOWNLOAD_FILE_PATH = "key_update_download_file_path"
    }
}
