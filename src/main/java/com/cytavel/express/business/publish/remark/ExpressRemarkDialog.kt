/*
 * Shows a bottom-sheet dialog of remark tags laid out in wrapping rows, with the given tags
 * already ticked. After the view exists, onViewCreated builds the item list and adapter and then
 * binds the close and confirm buttons. Confirm passes the adapter's checked texts to
 * remarkComplete, and close only dismisses.
 */
package com.cytavel.express.business.publish.remark

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R

class ExpressRemarkDialog : HitchBaseDialog {

    companion object {

        /**
         * Same as calling the constructor, which has the same parameters.
         */
        fun create(
                subTitle: String,
                contents: List<String>?,
                chooseTags: List<String>?,
                remarkComplete: (dialog: ExpressRemarkDialog, chooseTags: List<String>) -> Unit
            ): ExpressRemarkDialog {
            return ExpressRemarkDialog(subTitle,
                    contents,
                    chooseTags,
                    remarkComplete)
        }

    }

    constructor(subTitle: String,
                contents: List<String>?,
                chooseTags: List<String>?,
                remarkComplete: (dialog: ExpressRemarkDialog, chooseTags: List<String>) -> Unit) : super() {
        this.subTitle = subTitle
        this.contents = contents
        this.chooseTags = chooseTags
        this.remarkComplete = remarkComplete
    }

    var subTitle: String
    var contents: List<String>?
    var chooseTags: List<String>? = null
    var remarkComplete: (dialog: ExpressRemarkDialog, chooseTags: List<String>) -> Unit
    /**
     * Backs the adapter, which writes each check into these items.
     */
    private val remarkItems: ArrayList<ExpressRemarkData> = arrayListOf()
    var adapter: ExpressRemarkAdapter? = null


    private fun onCloseClick(dialog: ExpressRemarkDialog, view: View) {
        dialog.dismiss()
    }

    private fun onSureClick(dialog: ExpressRemarkDialog, view: View) {
        val adapter = dialog.adapter
        // Does not dismiss; remarkComplete gets the dialog and decides what to do with it.
        dialog.complete(adapter?.getCheckedItems() ?: emptyList())
    }

    private fun complete(chooseTags: List<String>) {
        remarkComplete.invoke(this, chooseTags)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        bindListeners()
    }

    private fun setupRecycler() {
        (view?.findViewById<TextView>(R.id.tvSubTitle) as TextView).text = subTitle
        // With null contents the dialog dismisses itself, but setup still goes on with an empty
        // list.
        contents?.let {
            it.forEach {
                // Only tags found in contents are preselected; for contents [a, b] and chooseTags
                // [b, c], only b starts checked and c is dropped.
                remarkItems.add(ExpressRemarkData(it, this.chooseTags?.contains(it) ?: false))
            }
        } ?: dismiss()
        (view?.findViewById<RecyclerView>(R.id.rvRemarks) as RecyclerView)
                .layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
        adapter = ExpressRemarkAdapter(R.layout.express_item_remark, remarkItems)
        adapter?.bindToRecyclerView(view?.findViewById(R.id.rvRemarks))
    }

    private fun bindListeners() {
        (view?.findViewById<ImageView>(R.id.ivClose) as ImageView).setOnClickListener { onCloseClick(this, it) }
        (view?.findViewById<TextView>(R.id.fbSure) as TextView).setOnClickListener { onSureClick(this, it) }
    }

    override fun getContentViewId(): Int = R.layout.dialog_express_dialog

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet(): Boolean = true

    override fun onResume() {
        super.onResume()
        // The peek height is the full screen height, so the sheet is not held at a partial height.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
    }
}
