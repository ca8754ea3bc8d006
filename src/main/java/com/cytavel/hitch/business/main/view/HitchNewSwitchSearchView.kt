/*
 * Provides a search header with an arrow icon and two search entry points, and forwards every tap
 * to a single Callback. What an arrow tap reports depends on arrowState: in back state it calls
 * onClickBack, otherwise onClickDown. setArrowState rotates the icon to match a new state and
 * records it, while search taps pass a code telling which view was tapped.
 */
package com.cytavel.hitch.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_driver_home_new_pax_search_header.view.*

class HitchNewSwitchSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        const val ARROW_STATE_DOWN = 1
        const val ARROW_STATE_BACK = 0

        const val CLICK_SEARCH_BY_SEARCH_HINT = 0
        const val CLICK_SEARCH_BY_SEARCH_BTN = 1
    }

    private var arrowState = ARROW_STATE_BACK

    // Null until setCallback is called; taps before then are ignored.
    private var callback: Callback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_home_new_pax_search_header, this)
        initListener()
    }

    private fun initListener() {
        ivArrow.setOnClickListener {
            if (arrowState == ARROW_STATE_BACK){
                callback?.onClickBack()
            }else{
                callback?.onClickDown()
            }
        }


        tvSearchHint.setOnClickListener {
            callback?.onClickSearch(CLICK_SEARCH_BY_SEARCH_HINT)
        }
        tvSearch.setOnClickListener {
            callback?.onClickSearch(CLICK_SEARCH_BY_SEARCH_BTN)
        }
    }

    //0代表箭头向左，1代表箭头向下
    fun setArrowState(arrowState: Int) {
        // Skips an unchanged state so the rotation animation is not replayed.
        if (this.arrowState == arrowState) {
            return
        }
        if (arrowState == ARROW_STATE_BACK){
            // Rotations are absolute: back state turns the icon to 90 degrees and down state turns
            // it to 0, animating from its current angle; the animation is posted, but arrowState
            // is updated at once.
            post {
                ivArrow.animate().rotation(90f).start()
            }
        }else{
            post {
                ivArrow.animate().rotation(0f).start()
            }
        }
        this.arrowState = arrowState
    }


    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun onClickBack()

        fun onClickDown()

        /**
         * clickType is CLICK_SEARCH_BY_SEARCH_HINT or CLICK_SEARCH_BY_SEARCH_BTN, depending on
         * whether the hint or the search button was tapped.
         */
        fun onClickSearch(clickType: Int)
    }

}
