package com.cytavel.vehicle

import android.app.Activity
import androidx.fragment.app.Fragment
import com.cytavel.vehicle.fragment.BlockStyleFragment
import com.cytavel.vehicle.ubt.UBTParam

/**
 * The vehicle-compliance prompts of a page: a block page that stands in place of the page while
 * the driver's vehicle is blocked, or a prompt dialog for a scene code. The block rules belong to
 * the vehicle-compliance host, which this program does not have: every page is answered as not
 * blocked (the callback gets null) and no scene has a dialog (the callback gets false).
 */
class DialogManager private constructor() {

    /** Answers the block page of [scene] for [owner] (null: the page is not blocked). */
    fun requestBlockFragment(owner: Fragment, scene: String, ubt: UBTParam, callback: (BlockStyleFragment?) -> Unit) {
        callback(null)
    }

    /** Shows the prompt of [scene] on [activity] when one is in force; [callback] is told whether one showed. */
    fun showDialog(activity: Activity, scene: String, ubt: UBTParam, callback: (Boolean) -> Unit) {
        callback(false)
    }

    companion object {
        @get:JvmName("instanceLazy")
        private val instance by lazy { DialogManager() }

        @JvmStatic
        fun getInstance(): DialogManager = instance
    }
}
