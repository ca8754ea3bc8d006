/*
 * Base for a component that builds one View in onCreate. Like BaseBannerViews, it keeps the host
 * parent and context from onAttachView, stores arguments, and posts ActionEvents into an optional
 * shared MutableLiveData. Here the context is cleared in onDestroy, not onDetach, and onDetach and
 * onVisibleChange are deprecated no-ops.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum

abstract class BaseContextAwareView : Observer<ActionEvent>, ViewLifeCycle  {
    var parent: ViewGroup? = null
    var context: Context? = null
        private set
    var argument : Bundle?= null
    var liveData: MutableLiveData<ActionEvent>? = null
    var viewStyleType : HomeViewStyleEnum = HomeViewStyleEnum.HomepageStyle3_0
    /**
     * Set only in onCreate from onViewCreate(); reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view : View
    abstract fun onViewCreate(): View
    abstract fun refresh()

    override fun onAttachView(parent: ViewGroup) {
        this.parent = parent
        this.context = parent.context
    }


    override fun setArguments(bundle: Bundle?) {
        argument = bundle
    }

    override fun onChanged(t: ActionEvent?) {}

    fun onEvent(action: String) {
        onEvent(action, null)
    }

    fun onEvent(action: String, bundle: Bundle?) {
        // With no liveData the event is silently dropped.
        liveData?.let {
            it.value = ActionEvent(action, bundle)
        }
    }

    override fun onCreate() {
        view = onViewCreate()
    }

    override fun onViewAttach() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onViewDetach() {}
    override fun onDestroy() {
       context = null
    }

    @Deprecated("Deprecated method")
    override fun onDetach() {}
    @Deprecated("Deprecated method")
    override fun onVisibleChange(visible: Boolean) {}

}
