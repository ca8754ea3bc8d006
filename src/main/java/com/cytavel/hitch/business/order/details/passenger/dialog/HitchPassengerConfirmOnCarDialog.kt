/*
 * Shows a bottom-sheet confirmation with a title, a subtitle and two buttons whose labels and
 * click actions come from ButtonEntity values. When countdown is positive, the right button starts
 * disabled with the seconds left in front of its label. A Handler re-posts a runnable once a
 * second to count down and redraw the button until it reaches zero, and then enables it with its
 * plain label. Back presses and outside taps cannot close the dialog, and either button runs its
 * callback and dismisses it. Pending ticks are removed when the view is destroyed.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/**
 * 乘客端确认上车dialog
 * @property title CharSequence
 * @property subTitle CharSequence
 * @property leftButtonEntity ButtonEntity
 * @property rightButtonEntity ButtonEntity
 * @property countdown Int
 * @property currentCountdown Int
 * @property handler Handler
 * @property countdownRunnable Runnable
 */
class HitchPassengerConfirmOnCarDialog(
    private val title: CharSequence,
    private val subTitle: CharSequence,
    private val leftButtonEntity: ButtonEntity,
    private val rightButtonEntity: ButtonEntity,
    private val countdown: Int = 0
): HitchBaseDialog() {
    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_confirm
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet(): Boolean = true

    /**
     * Seconds still to wait, reset from countdown in onViewCreated so a re-created view starts the
     * full wait again.
     */
    private var currentCountdown = countdown
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so every
     * tick runs on that thread.
     */
    private val handler = Handler()
    private val countdownRunnable: Runnable = object : Runnable {
        override fun run() {
        // Decrements before testing, e.g. countdown 3 shows (3), then (2) after one second, (1)
        // after two, and the enabled label after three.
        if (--currentCountdown > 0) {
            updateRightButton(currentCountdown)
            handler.postDelayed(this, COUNTDOWN_INTERNAL)
        } else {
            // The last tick enables the button and posts nothing more, which ends the chain.
            updateRightButton(currentCountdown)
        }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both flags are cleared so only the two buttons can close the dialog.
        isCancelable = false
        setCanceledOnTouchOutside(false)
        currentCountdown = countdown
        getView()?.findViewById<TextView?>(R.id.tvTitle)!!.text = title
        getView()?.findViewById<TextView?>(R.id.tvSubTitle)!!.text = subTitle
        getView()?.findViewById<TextView?>(R.id.tvLeftButton)!!.apply {
            text = leftButtonEntity.name
            setOnClickListener {
                onLeftButtonClick(it)
            }
        }
        getView()?.findViewById<TextView?>(R.id.tvRightButton)!!.apply {
            // Draws the starting state before any tick, so with countdown 0 the button is enabled
            // at once.
            updateRightButton(currentCountdown)
            setOnClickListener {
                onRightButtonClick(it)
            }

        }
        // No runnable is posted for a zero or negative countdown, so the button stays as drawn
        // above.
        if (currentCountdown > 0) {
            handler.postDelayed(countdownRunnable, COUNTDOWN_INTERNAL)
        }
    }

    override fun onDestroyView() {
        // Drops any queued tick so the chain does not outlive the view.
        handler.removeCallbacks(countdownRunnable)
        super.onDestroyView()
    }

    private fun onLeftButtonClick(view: View) {
        leftButtonEntity.clickCallback?.invoke(view)
        handler.removeCallbacks(countdownRunnable)
        dismiss()
    }

    private fun onRightButtonClick(view: View) {
        rightButtonEntity.clickCallback?.invoke(view)
        dismiss()
    }

    /**
     * The parameter shadows the constructor property, so the label shows the value passed in, e.g.
     * 5 gives "(5) " followed by the button name.
     */
    private fun updateRightButton(countdown: Int) {
        if (countdown > 0) {
            getView()?.findViewById<TextView?>(R.id.tvRightButton)?.run {
                isEnabled = false
                text = "($countdown) ${rightButtonEntity.name}"
                setBackgroundResource(R.drawable.hitch_shape_radius_8_solid_ffcfcfd6)
            }
        } else {
            getView()?.findViewById<TextView?>(R.id.tvRightButton)?.run {
                isEnabled = true
                text = rightButtonEntity.name
                setBackgroundResource(R.drawable.hitch_shape_radius_8_gradient_linear_ff1fa4fe_ff02d4fc)
            }
        }

    }

    /**
     * Label and optional click action for one button; the action gets the clicked view.
     */
    class ButtonEntity(
        var name: CharSequence,
        val clickCallback: ((View) -> Unit)? = null
    )
    companion object {
        private const val COUNTDOWN_INTERNAL = 1000L

    }
}
