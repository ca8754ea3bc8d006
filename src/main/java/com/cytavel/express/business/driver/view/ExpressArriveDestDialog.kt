/*
 * Shows a bottom-sheet dialog with two buttons that asks the driver to confirm arrival at the
 * destination, and passes the choice to an ArriveDestCallBack supplied by the caller. The caller
 * builds the dialog with newInstance and should register the listener through clickArriveDest
 * before the user taps. onViewCreated wires the buttons, and onResume pins the window to the
 * bottom every time the dialog resumes.
 */
package com.cytavel.express.business.driver.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

class ExpressArriveDestDialog:HitchBaseDialog(){

    private var callback:ArriveDestCallBack? = null


    /**
     * Each button dismisses the dialog first and then notifies the listener. With no listener
     * registered, a tap only closes the dialog.
     */
    private fun init(){
        requireView().findViewById<TextView>(R.id.notArriveTv).setOnClickListener {
            dismiss()
            callback?.clickCancel()
        }

        requireView().findViewById<TextView>(R.id.confirmArriveTv).setOnClickListener {
            dismiss()
            callback?.clickArriveDest()
        }
    }

    /**
     * This only stores the listener, and a later call replaces the earlier one.
     */
    fun clickArriveDest(callback:ArriveDestCallBack){
        this.callback = callback
    }

    interface ArriveDestCallBack{
        fun clickCancel()
        fun clickArriveDest()
    }

    companion object{
        fun newInstance():ExpressArriveDestDialog{
            return ExpressArriveDestDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getContentViewId(): Int {
        return R.layout.express_arrive_dest_dialog
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }


}
