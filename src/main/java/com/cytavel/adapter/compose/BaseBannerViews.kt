/*
 * Base for banner components. On attach it stores the host parent and context, and it turns
 * visibility changes into onViewAttach and onViewDetach calls. It reports its views through
 * bannerCallBack and posts ActionEvents into an optional shared MutableLiveData. It also observes
 * ActionEvents through onChanged, which does nothing by default. The lifecycle hooks are empty, so
 * subclasses override only the ones they need.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum

abstract class BaseBannerViews :Observer<ActionEvent>, ViewComposeImp, ViewLifeCycle  {
    var parent: ViewGroup? = null
    var context: Context? = null
        private set
    var argument : Bundle?= null
    /**
     * Last visibility passed to onVisibleChange; it starts false, so the first
     * onVisibleChange(true) triggers onViewAttach.
     */
    var mVisible:Boolean = false
    var liveData: MutableLiveData<ActionEvent>? = null
    var viewStyleType : HomeViewStyleEnum = HomeViewStyleEnum.HomepageStyle3_0
    var bannerCallBack : BannerInterface?= null

    fun notifyViewChange() {
        bannerCallBack?.notifyViewChange(this, getViewList())
    }

    /** Shows the banner's current [argument] again; a banner with data of its own overrides it. */
    open fun refresh() {}

    open fun notifyViewRemove(view: View) {
        bannerCallBack?.notifyViewRemove(this, view)
    }

    override fun onAttachView(parent: ViewGroup) {
        this.parent = parent
        this.context = parent.context
    }
    override fun onVisibleChange(visible: Boolean) {
        // Repeated calls with the same value are ignored: true then true calls onViewAttach once.
        // The flag is updated only after the hook runs.
        if (mVisible != visible) {
            if (visible) {
                onViewAttach()
            } else {
                onViewDetach()
            }
            mVisible = visible
        }
    }
    override fun setArguments(bundle: Bundle?) {
        argument = bundle
    }
    override fun onCreate() {}
    override fun onViewAttach() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onViewDetach() {}
    override fun onDestroy() {}
    /**
     * Drops the host context; context is null after this and before onAttachView.
     */
    override fun onDetach() {
        context = null
    }
    override fun onChanged(t: ActionEvent?) {}

    fun onEvent(action: String) {
        onEvent(action, null)
    }

    fun onEvent(action: String, bundle: Bundle?) {
        // With no liveData the event is dropped. Setting value must happen on the main thread, as
        // LiveData requires.
        liveData?.let {
            it.value = ActionEvent(action, bundle)
        }
    }
}
