/*
 * Watches the host activity's lifecycle so the home dialog container learns when the page hides
 * and whether the page has just come back from a pause. resume holds the current state code (1
 * resume, 2 pause, 3 stop) and pause holds the previous one, and every event shifts both. The
 * observer registers itself on creation, so removeObserver must be called to detach it.
 */
package com.cytavel.homepage.dialog

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.routerprotocol.service.homepage.homedialog.IContainerLife

class HomePageLifeCycle(
    private val activity: AppCompatActivity?,
    private val lifeListener: IContainerLife?,
) : LifecycleObserver {

    companion object {
        // 页面生命周期状态
        private const val STATE_NONE = 0
        private const val STATE_RESUME = 1
        private const val STATE_PAUSE = 2
        private const val STATE_STOP = 3
    }

    private var visible = false
    private var paused = false
    private var resume = 0
    private var pause = 0

    init {
        activity?.lifecycle?.addObserver(this)
    }

    fun setShow() {
        visible = true
    }

    fun tryToHide() {
        if (resume == 1) {
            lifeListener?.onPageHide()
        }
    }

    fun suddenPause(): Boolean {
        // This passes only right after a PAUSE followed by a RESUME, which leaves pause=2 and
        // resume=1; a stop in between leaves pause=3 instead. The flag is cleared on both paths,
        // so one pause answers true only once.
        if (pause == 2 && resume == 1 && paused) {
            paused = false
            return true
        }

        paused = false
        return false
    }

    fun removeObserver() {
        activity?.lifecycle?.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        pause = resume
        resume = 1
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        pause = resume
        resume = 3
        lifeListener?.onPageHide()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        pause = resume
        resume = 2

        if (visible) {
            paused = true
        }
    }
}
