/*
 * Bottom sheet dialog that lists items in a vertical RecyclerView through ProgressOrderAdapter,
 * whose close callback dismisses the sheet. showPopupView loads the items and shows the dialog,
 * and updateData only replaces them. Any dismissal makes the adapter's domain call
 * destroyPrimarySecondDown.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.content.DialogInterface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.homepage.adapter.ProgressOrderAdapter
import com.jingyao.freight.R

class ProgressOrderPopupView(
    context: Context, theme: Int, coroutineScope: CoroutineSupport,secondDownCallback: ProgressOrderSecondDown.SecondDownCallback
) : BottomSheetDialog(context, theme) {
    private var adapter: ProgressOrderAdapter? = null

    init {
        setContentView(R.layout.homepage_progress_order_popup)
        // Clearing the sheet container's background leaves only the layout's own background
        // visible.
        window?.findViewById<FrameLayout?>(R.id.design_bottom_sheet)?.setBackgroundResource(
            R.color.transparent
        )
        initView()
        adapter = ProgressOrderAdapter(coroutineScope,secondDownCallback){
            dismissDialog()
        }
        findViewById<RecyclerView?>(R.id.rv)?.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView?>(R.id.rv)?.adapter = adapter
    }

    private fun initView() {
        findViewById<ImageView?>(R.id.iv_close_popup)?.setOnClickListener {
            dismissDialog()
        }
        // The empty listener makes the container consume taps, so they don't fall through to the
        // views behind it.
        findViewById<RelativeLayout?>(R.id.containerView)?.setOnClickListener {
        }

        setCancelable(false)
        // Passing true here also makes a BottomSheetDialog cancelable again, overriding the line
        // above.
        setCanceledOnTouchOutside(true)
        // The adapter is read only when the dismiss happens, so it is already set even though
        // initView runs before the adapter is created.
        setOnDismissListener { di: DialogInterface? ->
            adapter?.domain?.destroyPrimarySecondDown()
        }
    }

    fun dismissDialog() {
        try {
            this.dismiss()
        } catch (e: Exception) {
        }
    }

    fun showPopupView(list: List<Any?>?) {
        try {
            // Null entries are dropped; a null list passes null to setItems.
            adapter?.setItems(list?.filterNotNull())
            this.show()
        } catch (e: Exception) {
        }
    }

    fun updateData(list: List<Any?>?) {
        adapter?.setItems(list?.filterNotNull())
    }
}
