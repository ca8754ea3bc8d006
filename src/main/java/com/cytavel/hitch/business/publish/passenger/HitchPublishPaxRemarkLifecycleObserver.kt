/*
 * Tracks the remark dialog, sending a page event on create and a page-out event on destroy. The
 * remarks live in a Ref.ObjectRef, so onDestroy reads the latest element that any holder of the
 * ref has written.
 */
package com.cytavel.hitch.business.publish.passenger

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlin.jvm.internal.Ref

/**
 * Tracks page in/out of the remark dialog; the page-out event carries the chosen remarks.
 */
internal class HitchPublishPaxRemarkLifecycleObserver(private val event: HitchPublishPaxUISingleEvent.ShowRemarkDialog, private val remarkList: Ref.ObjectRef<List<String>>) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_NOTE_FLOAT, event.ubtParams)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        HitchUbt.trackPageOutHash(
            HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_NOTE_FLOAT_OUT,
            event.ubtParams.apply {
                put("label_for_driv", JsonWrapper.toJson(remarkList.element).orEmpty())
            })
    }
}
