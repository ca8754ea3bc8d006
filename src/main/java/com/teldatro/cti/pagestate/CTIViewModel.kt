/*
 * Binds a page's MVI state to the event channel run by CTIManagerCenter. init registers the view
 * model once under a page id built from its @CTIEventTarget alias, then sends a page event
 * carrying the init params. The channel calls change back with a JSON state, either whole or as a
 * JSON Patch. That state is read into the subclass's state type S and passed to pageChange. The
 * last JSON tree is cached beside a weak reference to its state, so the next patch can often skip
 * re-serializing. Tracking goes through a lazily built CTIAutoTrackTool, which change refreshes
 * and onCleared destroys after unregistering.
 */
package com.teldatro.cti.pagestate

import android.app.Application
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.cytavel.jsonpatch.CompatibilityFlags
import com.cytavel.jsonpatch.JsonPatch
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIState
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIPageActionEvent
import com.teldatro.cti.events.model.CTIPageEvent
import com.teldatro.cti.events.model.createPageActionEvent
import com.teldatro.cti.events.model.createPageEvent
import com.teldatro.cti.ubt.autotrack.CTIAutoTrackTool
import com.teldatro.cti.ubt.autotrack.model.CTIAutoTrackRoot
import com.teldatro.cti.utils.CTILogUtils
import com.teldatro.cti.utils.Constant
import com.teldatro.cti.utils.createId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.annotate.JsonSerialize
import org.codehaus.jackson.map.type.SimpleType
import org.codehaus.jackson.node.ArrayNode
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType
import java.util.EnumSet
import java.util.HashMap

abstract class CTIViewModel<S : UIState, A : UIAction, E : UISingleEvent>(
    application: Application
) : MVIAndroidViewModel<S, A, E>(application) {

    companion object {
        /**
         * One mapper shared by all pages; it omits null fields when writing and ignores unknown
         * properties when reading, so state JSON with extra keys still maps onto S.
         */
        private val objectMapper by lazy {
            val mapper = ObjectMapper()
            mapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
            mapper.configure(
                DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                false
            )
            return@lazy mapper
        }

        /**
         * Alias per view model class, shared across instances and read or written only inside the
         * synchronized block of _pageName.
         */
        private val cachePageAlias: MutableMap<Class<*>, String> by lazy {
            mutableMapOf<Class<*>, String>()
        }
    }

    /**
     * Works only when the runtime class's direct superclass is CTIViewModel parameterized with a
     * concrete class first, e.g. CTIViewModel<FooState, …> gives FooState; otherwise a cast here
     * throws.
     */
    internal val uiStateType: SimpleType by lazy {
        val pt = javaClass.genericSuperclass as ParameterizedType
        val type = pt.actualTypeArguments[0] as Class<*>
        SimpleType.construct(type)
    }

    private val _pageId: String by lazy {
        _pageName.createId()
    }

    private val _pageName: String by lazy {
        var pageName: String? = null
        synchronized(cachePageAlias) {
            val jsClass = javaClass
            pageName = cachePageAlias[jsClass]

            if (pageName == null) {
                pageName =
                    jsClass.getAnnotation(CTIEventTarget::class.java)?.alias
                pageName?.let {
                    cachePageAlias[jsClass] = it
                }
            }
            if (pageName == null) {
                throw RuntimeException("必须设置 @CTIEventTarget(alias = )")
            }
        }
        pageName!!
    }

    private val _bizType: String by lazy {
        bizType()
    }

    /**
     * Pairs the last state built from JSON with the tree it came from; the state is held weakly so
     * the cache never keeps an old state alive.
     */
    @Volatile
    private var mCacheStateJsonNode: Pair<WeakReference<S>, JsonNode>? = null

    /**
     * 页面当前的状态
     */
    open fun pageChange(state: S) {
        refreshUIState(state)
    }

    abstract fun bizType(): String

    fun buildPageAction(actionName: String, params: Map<String, Any?>): CTIPageActionEvent {
        return createPageActionEvent(
            pageName = _pageName,
            pageId = _pageId,
            actionName = actionName,
            params = params
        )
    }

    /***********************页面切换数据相关逻辑************************/
    @Volatile
    private var isRegisteredPage: Boolean = false

    /**
     * 切换状态函数
     */
    @CTIEventMethod(alias = "PageChangeFunction")
    fun change(
        @CTIEventParams(alias = "state") eventState: JsonNode?,
        @CTIEventParams(alias = "formatType") formatType: String?,
        @CTIEventParams(alias = "autoTrackRoot") cTIAutoTrackRoot: CTIAutoTrackRoot?
    ) {

        // Auto-track refresh runs before the state update, and its failure is held until the state
        // has been applied, then rethrown, which skips the timing log; parsing errors in the state
        // throw at once.
        val startTimeMillis = System.currentTimeMillis()
        var error: Throwable? = null
        if (cTIAutoTrackRoot != null) {
            try {
                val ms = System.currentTimeMillis();
                mCTIAutoTrackTool.refresh(cTIAutoTrackRoot)
                val costMillis = System.currentTimeMillis() - ms
                CTILogUtils.log("【${this.javaClass.simpleName}】CTIAutoTrackTool【${cTIAutoTrackRoot.formatType}】refresh measureTimeMillis = $costMillis")
            } catch (e: Throwable) {
                error = e
            }
        }
        if (eventState != null) {
            // Only "json_patch" selects patching; any other value, null included, treats
            // eventState as a full state.
            if (formatType == "json_patch") {
                changePatch(eventState)
            } else {
                val state: S = objectMapper.readValue(eventState, uiStateType)
                mCacheStateJsonNode = WeakReference(state) to eventState
                pageChange(state)
            }
        }

        if (error != null) {
            throw error
        }

        val endTimeMillis = System.currentTimeMillis();
        val costMillis = endTimeMillis - startTimeMillis
        CTILogUtils.log("【${this.javaClass.simpleName}】PageChangeFunction【${formatType}】measureTimeMillis = $costMillis")
    }

    fun init(
        initParams: Map<String, Any?> = mapOf(),
        isShowLoading: Boolean = true
    ) {

        // Registration happens once per instance; later init calls only send the page event again.
        if (!isRegisteredPage) {
            viewModelScope.launch {
                withContext(Dispatchers.Default) {
                    // Serialize and read back the initial state once in the background; the result is discarded
                    try {
                        // Errors are swallowed, so an initial state that fails this round trip
                        // never blocks registration.
                        objectMapper.readValue<S>(
                            objectMapper.writeValueAsString(initState()),
                            uiStateType
                        )
                    } catch (e: Exception) {
                    }
                }
            }
            val registerTimeStamp = System.currentTimeMillis()
            // Registers under the same page id that the page event below carries.
            CTIManagerCenter.register(this, _pageId)
            val time = System.currentTimeMillis() - registerTimeStamp
            CTILogUtils.log("MeasureTimeMillis registerPage【${this.javaClass.simpleName}】= $time")
            isRegisteredPage = true
        }

        /**
         * viewModel sendEvent
         */
        viewModelScope.launch {
            // hideLoading is reached only if sendEvent returns; an exception there leaves the
            // loading shown.
            if (isShowLoading) {
                showLoading()
            }

            val event = createPageEvent(_pageName, _pageId, initParams)
            val result = sendEvent(event)
            onSendInitPageEventState(result)

            if (isShowLoading) {
                hideLoading()
            }
        }
    }

    /**
     * Does nothing when there is no current state or the patch is not an array. If the current
     * state equals the cached one, the cached tree is reused; if the weak reference was cleared,
     * get() gives null, the values differ, and the state is serialized again.
     */
    private fun changePatch(patch: JsonNode) {
        if (null != this.uiState.value && patch is ArrayNode) {
            val node = if (uiState.value != mCacheStateJsonNode?.first?.get()) {
                objectMapper.readTree(objectMapper.writeValueAsString(uiState.value))
            } else {
                mCacheStateJsonNode!!.second
            }
            // All compatibility flags are enabled for every patch.
            val patchedNode: JsonNode = JsonPatch.apply(patch, node, EnumSet.allOf(
                CompatibilityFlags::class.java))
            val state: S = objectMapper.readValue(patchedNode, uiStateType)
            // The patched tree becomes the cache, so a run of patches can reuse it without
            // serializing between them.
            mCacheStateJsonNode = WeakReference(state) to patchedNode
            pageChange(state)
        }
    }

    open fun onSendInitPageEventState(result: Constant.Result) {
    }

    /***********************UBT 埋点相关逻辑************************/
    private val mCTIAutoTrackTool: CTIAutoTrackTool by lazy {
        CTIAutoTrackTool()
    }

    /**
     * 发送消息通道和业务类型
     */
    suspend fun sendEvent(event: CTIEvent): Constant.Result {
        // Only page events get an empty pageId or pageName filled from this page; other events go
        // out unchanged, tagged with the subclass's bizType.
        if (event is CTIPageEvent) {
            if (event.pageId.isEmpty()) {
                event.pageId = _pageId
            }
            if (event.pageName.isEmpty()) {
                event.pageName = _pageName
            }
        }
        return CTIManagerCenter.sendEvent(event, _bizType)
    }

    open fun localTrackBizParams(): Map<String, String> {
        return mapOf()
    }

    private fun trackWithKey(trackKey: String, trackType: Int, itemKey: String) {
        // Accepts only types 0 through 3; the message lists the constant for each.
        if (trackType < 0 || trackType > 3) {
            throw RuntimeException(
                "输入正确的埋点类型，" +
                        "const val UBT_TYPE_CLICK = 0 // 点击\n" +
                        "        const val UBT_TYPE_PAGE = 1 // pageView\n" +
                        "        const val UBT_TYPE_PAGE_OUT = 2 // pageOut\n" +
                        "        const val UBT_TYPE_EXPOSE = 3 // 曝光"
            )
        }
        // Local business params are re-read before every track call, so values from a subclass
        // override are current for each event.
        mCTIAutoTrackTool.refreshLocalBizParams(localTrackBizParams())
        mCTIAutoTrackTool.trackWithKey(trackKey, trackType, itemKey)
    }

    /**
     * 页面出现
     */
    fun trackPageView() {
        trackWithKey("pageview", CTIAutoTrackTool.UBT_TYPE_PAGE, "")
    }

    /**
     * 页面消失
     */
    fun trackPageViewOut() {
        trackWithKey(
            "pageviewOut",
            CTIAutoTrackTool.UBT_TYPE_PAGE_OUT, ""
        )
    }

    /**
     * 页面点击
     */
    fun trackWithKey(trackKey: String, trackType: Int) {
        trackWithKey(
            trackKey,
            trackType, ""
        )
    }

    /**
     * The item key comes before the track type here, unlike in the private overload it calls.
     */
    fun trackWithKeyList(trackKey: String, itemKey: String, trackType: Int) {
        trackWithKey(
            trackKey,
            trackType, itemKey
        )
    }

    /**
     * Calls init only when the URI has at least one query parameter; otherwise nothing is sent.
     */
    fun routeInit(uri: Uri, isShowLoading: Boolean = true) {
        val keys = uri.queryParameterNames
        if (keys?.isNotEmpty() == true) {
            // Capacity is the key count times 4/3, e.g. 3 keys give 4, so the map fits the keys
            // without growing.
            val initBean = HashMap<String, String>(keys.size * 4 / 3)
            keys.forEach {
                // A parameter whose value is null is stored as an empty string; all values sit
                // under the single "initBean" entry.
                initBean[it] = uri.getQueryParameter(it) ?: ""
            }
            init(
                initParams = mapOf("initBean" to initBean),
                isShowLoading = isShowLoading
            )
        }
    }

    /**
     * Unregisters from the manager before destroying the tracking tool and clearing the base view
     * model.
     */
    override fun onCleared() {
        CTIManagerCenter.unregister(this)
        mCTIAutoTrackTool.destroy();
        super.onCleared()
    }

}
