/*
 * Shows a centred play-button image as a player cover and reacts to taps according to the state
 * reported by playerStateGetter. A tap can hide the image, swap its drawable and send receiver
 * event 1000, 1001 or 1002 to other receivers. Player event -99016 makes the whole cover visible,
 * and any error event hides it. Receiver events sent to this cover are ignored.
 */
package com.cytavel.express.business.home.sheet.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cytavel.publicbundle.logger.Logger
import com.jingyao.freight.R
import com.kk.taurus.playerbase.receiver.BaseCover

/**
 * 播放器的暂停按钮覆盖层
 */
class ExpressControlCover(context: Context): BaseCover(context) {

    override fun onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow()
    }


    override fun onCreateCoverView(context: Context): View {
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val ivCenter = ImageView(context)
        ivCenter.scaleType = ImageView.ScaleType.CENTER
        ivCenter.setImageResource(R.drawable.hitch_express_play)
        ivCenter.visibility = View.VISIBLE
        // When playerStateGetter is null, the when falls through to the empty else branch, so the
        // tap is only logged.
        ivCenter.setOnClickListener {
            Logger.log("ExpressControlCover", "playerStateGetter=${playerStateGetter?.state}")
            // Updates the button and forwards a receiver event depending on the current player state
            when(playerStateGetter?.state){
                6 -> {
                    ivCenter.visibility = View.INVISIBLE
                    notifyReceiverEvent(1001, null)
                }
                // In state 3, a tap on a hidden image only reveals it, and a later tap while it is
                // visible sends 1002.
                3 -> {
                    if(ivCenter.visibility == View.INVISIBLE){
                        ivCenter.visibility = View.VISIBLE
                    }else if(ivCenter.visibility == View.VISIBLE){
                        notifyReceiverEvent(1002, null)
                    }
                }
                // In state 4 the image is hidden and switched to the pause drawable before 1000 is
                // sent.
                4 -> {
                    ivCenter.visibility = View.INVISIBLE
                    ivCenter.setImageResource(R.drawable.hitch_express_pause)
                    notifyReceiverEvent(1000, null)
                }
                else -> {
                }
            }

        }
        return ivCenter
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {

    }

    /**
     * This toggles the whole cover, not the image view, so the image's own INVISIBLE setting from
     * a tap stays as it was.
     */
    private fun showCover(show: Boolean) {
        setCoverVisibility(if (show) View.VISIBLE else View.INVISIBLE)
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        Logger.log("ExpressControlCover","onPlayerEvent_eventCode=$eventCode")
        if (eventCode == -99016) {
            showCover(true)
        }
    }

    /**
     * Every error code hides the cover, whatever the bundle holds.
     */
    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
        showCover(false)
    }

}
