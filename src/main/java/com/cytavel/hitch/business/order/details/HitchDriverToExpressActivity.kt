/*
 * Shows a message passed in by the caller on a page with back, strategy and seek-order actions.
 * start stores the message as an extra. onCreate reads it with an empty fallback, shows it and
 * binds three click handlers. onStart and onStop send paired page-enter and page-leave events
 * under the same page value, so each period the page is visible is logged between them.
 */
package com.cytavel.hitch.business.order.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ext.getStringExtraOrDefault
import com.jingyao.freight.R

class HitchDriverToExpressActivity : HitchBaseActivity() {
    companion object {
        private const val MSG_KEY = "param.msg"

        /**
         * msg may be null; onCreate then reads it with an empty-string fallback.
         */
        fun start(context: Context, msg: String?) {
            context.startActivity(Intent(context, HitchDriverToExpressActivity::class.java).putExtra(MSG_KEY, msg))
        }
    }

    private var msg = ""

    override fun getContentView() = R.layout.hitch_activity_driver_to_express

    override fun isTintStatusBar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        msg = intent.getStringExtraOrDefault(MSG_KEY, "")

        showMessage()
        bindListeners()
    }

    private fun showMessage() {
        findViewById<TextView>(R.id.tvHitchMsg).text = msg
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this::onBackClick)
        findViewById<TextView>(R.id.tvOrderStrategy).setOnClickListener(this::onOrderStrategyClick)
        findViewById<TextView>(R.id.tvButton).setOnClickListener(this::onSeekOrderClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onOrderStrategyClick(view: View) {
        // Opens a fixed article in the in-app web page and leaves this page on the back stack.
        HitchWebStarter.start(this, "https://m.hitch.example/ebike-h5/latest/article.html?guid=c149d879151840858ff8246f54bbef90")
    }

    /**
     * The click is tracked first, then the app routes to the home page.
     */
    private fun onSeekOrderClick(view: View) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_GO_SEEK_ORDER)
        // CLEAR_TOP closes the activities above an existing home instance in the task, including
        // this page, so pressing back from home does not return here.
        HelloRouter.build(this, "/app/home")
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start()
    }

    override fun onStart() {
        super.onStart()
        // This event pairs with the page-leave event in onStop, so each visible period is logged
        // as one enter and one leave.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_ORDER_LIMIT)
    }

    override fun onStop() {
        super.onStop()
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_ORDER_LIMIT)
    }
}
