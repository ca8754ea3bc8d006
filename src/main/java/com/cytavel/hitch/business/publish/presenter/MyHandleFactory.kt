/*
 * Builds a new MyHandle on the main looper on each call, so its messages are handled on the main
 * thread.
 */
package com.cytavel.hitch.business.publish.presenter

import android.os.Looper

internal object MyHandleFactory : () -> HitchPublishPassengerMainPresenterImpl.MyHandle {
    override fun invoke(): HitchPublishPassengerMainPresenterImpl.MyHandle {
        return HitchPublishPassengerMainPresenterImpl.MyHandle(Looper.getMainLooper())
    }
}
