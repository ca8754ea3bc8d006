package com.cytavel.adapter.compose

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.BaseLayoutHelper
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum
import com.google.gson.Gson

/**
 * One section of a composed page (ComposeDelegate): it gives an [adapter] and the [layout] of its
 * section, receives the page lifecycle (ViewLifeCycle), the module data ([withData], then
 * [onDataRefresh]) and the page's events (onChanged), and sends its own with [onEvent].
 */
abstract class BaseView : Observer<ActionEvent>, ViewLifeCycle {

    var parent: ViewGroup? = null
    var context: Context? = null
        private set
    var argument: Bundle? = null
    var liveData: MutableLiveData<ActionEvent>? = null
    var viewStyleType: HomeViewStyleEnum = HomeViewStyleEnum.HomepageStyle3_0

    /** The module key the view was registered under. */
    var tagName: String? = null

    private var mNeedCache = false

    /** Whether the view keeps its module data for the next start. */
    val needCache: Boolean
        get() = mNeedCache

    fun setNeedCache(needCache: Boolean) {
        mNeedCache = needCache
    }

    /** The module data last handed in with [withData]. */
    var _ModuleData: Any? = null
        private set

    /** Name of this view's own cache file. */
    val cacheKey: String
        get() = "compose_module_cache_" + (tagName ?: javaClass.simpleName)

    val gs: Gson by lazy { Gson() }

    var mVisible: Boolean = false
        private set

    /** True once the current data has been shown; [refresh] clears it. */
    var mRefreshComplete: Boolean = false
        private set

    /** Runs on the section's background view when the layout binds it. */
    var bindViewCallBack: ((View) -> Unit)? = null

    abstract val adapter: RecyclerView.Adapter<*>

    open val canLoadMore: Boolean
        get() = false

    private var loadEnd = true

    open fun layout(): LayoutEntity = LayoutEntity()

    /**
     * The section's layout helper; a helper that can carry a background view runs
     * [bindViewCallBack] on it.
     */
    fun createLayoutHelper(): LayoutHelper {
        val helper = layout().getLayoutHelper()
        if (helper is BaseLayoutHelper) {
            helper.setLayoutViewBindListener { view, _ -> bindViewCallBack?.invoke(view) }
        }
        return helper
    }

    fun withData(data: Any?) {
        _ModuleData = data
    }

    fun requireAppcompatActivity(): AppCompatActivity {
        return context as? AppCompatActivity
            ?: throw IllegalStateException("$this is not attached to an AppCompatActivity")
    }

    fun isLogin(): Boolean = com.cytavel.bundlelibrary.util.isLogin()

    fun isLoadEnd(): Boolean = loadEnd

    fun setLoadEnd(loadEnd: Boolean) {
        this.loadEnd = loadEnd
    }

    /** Asks for the next page; only views whose [canLoadMore] is true are asked. */
    open fun loadMore() {}

    /** The page asked for has arrived. */
    open fun loadEnd() {
        loadEnd = true
        onEvent(ActionEvent.LOAD_END)
    }

    /** Undoes a load that did not finish, so the next one can start. */
    open fun revertStatus() {
        loadEnd = true
    }

    /** The page is refreshed: the view loads its data again. */
    open fun refresh() {
        mRefreshComplete = false
    }

    /** New module data was handed in with [withData]. */
    open fun onDataRefresh() {}

    /** The view's data is shown. */
    open fun refreshComplete() {
        mRefreshComplete = true
    }

    fun onEvent(action: String) {
        onEvent(action, null)
    }

    /**
     * Sends the event to every view of the page; does nothing before the view is added.
     */
    fun onEvent(action: String, bundle: Bundle?) {
        liveData?.let {
            it.value = ActionEvent(action, bundle)
        }
    }

    override fun onAttachView(parent: ViewGroup) {
        this.parent = parent
        this.context = parent.context
    }

    override fun setArguments(bundle: Bundle?) {
        argument = bundle
    }

    /**
     * Attach and detach hooks fire only when visibility actually flips.
     */
    override fun onVisibleChange(visible: Boolean) {
        if (mVisible != visible) {
            mVisible = visible
            if (visible) {
                onViewAttach()
            } else {
                onViewDetach()
            }
        }
    }

    override fun onCreate() {}
    override fun onViewAttach() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onViewDetach() {}
    override fun onDestroy() {}

    override fun onDetach() {
        context = null
        parent = null
    }

    override fun onChanged(t: ActionEvent?) {}
}
