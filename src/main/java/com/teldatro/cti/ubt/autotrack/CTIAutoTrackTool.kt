/*
 * Keeps an auto-tracking configuration and turns track keys into analytics events. refresh either
 * swaps the configuration wholesale or applies a JSON Patch array to a JSON tree of the current
 * configuration. The tree is cached together with a weak reference to the configuration it was
 * built from, so a later patch can skip serializing it again. asyncJsonNode fills that cache on
 * the IO dispatcher in a shared scope and keeps the result only if the configuration has not
 * changed in the meantime. trackWithKey finds an item, builds the matching event, fills in
 * business parameters and sends it through ubt.
 */
package com.teldatro.cti.ubt.autotrack

import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.jsonpatch.CompatibilityFlags
import com.cytavel.jsonpatch.JsonPatch
import com.teldatro.cti.pagestate.jsonpatch.JsonPatchOp
import com.teldatro.cti.ubt.autotrack.model.CTIAutoTrackInfo
import com.teldatro.cti.ubt.autotrack.model.CTIAutoTrackItemInfo
import com.teldatro.cti.ubt.autotrack.model.CTIAutoTrackRoot
import com.teldatro.cti.ubt.ubt
import com.teldatro.cti.utils.CTILogUtils

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.EnumSet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.annotate.JsonSerialize
import org.codehaus.jackson.node.ArrayNode

class CTIAutoTrackTool(
    @Volatile
    private var autoTrackInfo: CTIAutoTrackInfo = CTIAutoTrackInfo(),
) {
    /**
     * Values set by callers; they accumulate across calls, are never removed in this class, and
     * take precedence over the configuration's own business params.
     */
    private val mLocalBusinessParams: MutableMap<String, String> by lazy { HashMap() }

    @Volatile
    private var mAsyncJsonNodeJob: Job? = null

    /**
     * A cached JSON tree of a configuration; it counts as valid only while its weakly held
     * configuration equals the current autoTrackInfo, and the weak reference lets a replaced
     * configuration be collected.
     */
    @Volatile
    private var mAsyncJsonNode: Pair<WeakReference<CTIAutoTrackInfo>, JsonNode>? = null

    private fun asyncJsonNode(trackInfo: CTIAutoTrackInfo) {
        // Clears the cache as well, so until the new job finishes, a patch in refresh serializes
        // the configuration synchronously.
        cancelJob()
        val info = mAsyncJsonNode?.first?.get()
        if (info != trackInfo) {
            mAsyncJsonNodeJob = mScope.launch {
                withContext(Dispatchers.IO) {
                    // Serializing and then parsing gives a tree built with the shared mapper's
                    // settings, so null fields are left out, matching what refresh would build
                    // itself.
                    mObjectMapper.readTree(
                        mObjectMapper.writeValueAsString(trackInfo)
                    )
                }?.let { jsonNode ->
                    synchronized(this@CTIAutoTrackTool) {
                        // A later refresh may have replaced autoTrackInfo while this ran; the tree
                        // is stored only if its configuration is still the current one, under the
                        // same lock the synchronized methods use.
                        if (trackInfo == autoTrackInfo) {
                            mAsyncJsonNode = Pair(WeakReference(trackInfo), jsonNode)
                        }
                    }
                }
            }
        }
    }

    private fun cancelJob() {
        mAsyncJsonNodeJob?.cancel()
        mAsyncJsonNode = null
    }

    @Synchronized
    fun destroy() {
        // Stops any pending serialization and drops the cache; the configuration, the local params
        // and the shared scope are left as they are.
        cancelJob()
    }

    /**
     * 更新埋点配置，自动检测格式是否为json_patch，自动更新缓存
     * @param trackRoot CTIAutoTrackRoot 埋点配置
     * */
    @Synchronized
    @Throws(IOException::class)
    fun refresh(trackRoot: CTIAutoTrackRoot) {
        // Any other formatType, including null, takes the full-replacement branch.
        if (trackRoot.formatType == "json_patch") {
            trackRoot.patchData?.let { json ->
                if (json is ArrayNode) json else null
            }?.let { patchData ->
                val oldJson = mAsyncJsonNode?.let { pair ->
                    if (pair.first.get() == autoTrackInfo) {
                        pair.second
                    } else {
                        null
                    }
                } ?: mObjectMapper.readTree(
                    mObjectMapper.writeValueAsString(autoTrackInfo)
                )
                val after = JsonPatch.apply(
                    patchData,
                    oldJson,
                    EnumSet.allOf(CompatibilityFlags::class.java)
                )
                // If reading the patched tree throws, the IOException propagates before any
                // assignment, so the configuration and the cache stay as they were.
                autoTrackInfo = mObjectMapper.readValue(after, CTIAutoTrackInfo::class.java)
                // The patched tree is already the new configuration's JSON, so it is cached
                // directly and the next patch can start from it.
                mAsyncJsonNode = Pair(WeakReference(autoTrackInfo), after)
            }
        } else {
            // A null trackInfo leaves everything unchanged.
            trackRoot.trackInfo?.also { trackInfo ->
                autoTrackInfo = trackInfo
                asyncJsonNode(autoTrackInfo)
            }
        }
    }

    @Synchronized
    fun refreshLocalBizParams(map: Map<String, String>) {
        // Later values overwrite earlier ones for the same key.
        mLocalBusinessParams.putAll(map)
    }

    /**
     * For each declared key, a local value beats autoTrackInfo.fetchBizParams, and keys that
     * neither source supplies are left out. For example, local {a=1}, config values a=2 and b=3,
     * and keys [a, b, c] give {a=1, b=3}.
     */
    private fun bizParams(
        item: CTIAutoTrackItemInfo,
        itemKey: String?
    ): HashMap<String, String> = HashMap<String, String>().also { dst ->
        item.trackBizParamsKeys.forEach { key ->
            (mLocalBusinessParams[key] ?: autoTrackInfo.fetchBizParams(key))?.also {
                dst[key] = it
            }
        }
        // A null or empty itemKey skips the list parameters; when present, they overwrite earlier
        // entries with the same name.
        itemKey?.takeIf { it.isNotEmpty() }?.also { key ->
            item.listTrackParams(key)?.let { dst.putAll(it) }
        }
    }

    @Synchronized
    fun trackWithKey(trackKey: String, ubtType: Int, itemKey: String? = null) {
        val categoryId = autoTrackInfo.categoryId
        val pageId = autoTrackInfo.pageId
        // Items are keyed by the string form of the hash code of "key#type", e.g. "hello#1" for
        // trackKey "hello" and ubtType 1; a missing item is only logged and nothing is sent.
        val item = autoTrackInfo.tracksMap["$trackKey#$ubtType".hashCode().toString()].also {
            if (it == null) {
                CTILogUtils.log("CTIAutoTrackTool", "云端服务未下发【$trackKey】埋点")
            }
        }
        item?.also {
            // The event kind comes from the stored item's ubtType, not from the ubtType argument,
            // which is used only for the lookup; an unrecognised type sends and logs nothing.
            val event = when (it.ubtType) {
                UBT_TYPE_PAGE -> PageViewEvent(categoryId, pageId)
                UBT_TYPE_PAGE_OUT -> PageViewOutEvent(categoryId, pageId)
                UBT_TYPE_CLICK -> ClickButtonEvent(
                    categoryId,
                    pageId,
                    trackKey,
                )
                UBT_TYPE_EXPOSE -> ExposeEvent(
                    categoryId,
                    pageId,
                    trackKey,
                    trackKey,
                    1,
                )
                else -> null
            }?.also { event ->
                ubt {
                    // Parameters are attached inside the ubt block, which returns the finished
                    // event.
                    event.putAllBusinessInfo(bizParams(it, itemKey))
                    event
                }
                // The log runs after the ubt call and shows the parameters that were attached.
                CTILogUtils.log(
                    "CTIAutoTrackTool",
                    "${
                        when (event) {
                            is PageViewEvent -> "PageView"
                            is PageViewOutEvent -> "PageViewOut"
                            is ClickButtonEvent -> "ClickButton"
                            is ExposeEvent -> "Expose"
                            else -> ""
                        }
                    }埋点【$trackKey】 == 参数 ${event.businessInfo} == ${event.toMap()}"
                )
            }
        }
    }

    companion object {
        private const val TAG = "CTIAutoTrackTool"

        /**
         * 点击埋点
         */
        const val UBT_TYPE_CLICK = 0

        /**
         * 页面埋点
         */
        const val UBT_TYPE_PAGE = 1

        /**
         * 页面离开埋点
         **/
        const val UBT_TYPE_PAGE_OUT = 2

        /**
         * 曝光埋点
         */
        const val UBT_TYPE_EXPOSE = 3

        /**
         * Shared by all instances; null fields are omitted when writing and unknown properties are
         * ignored when reading, so a round trip through a tree drops null fields.
         */
        val mObjectMapper: ObjectMapper by lazy {
            ObjectMapper().also {
                it.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
                it.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            }
        }

        /**
         * With SupervisorJob, one failed serialization job does not cancel the others; no
         * dispatcher is given, so launch uses Dispatchers.Default, and nothing here ever cancels
         * the scope.
         */
        private val mScope: CoroutineScope by lazy {
            CoroutineScope(SupervisorJob())
        }

        /**
         * Applies two patches one after the other to a fresh tool and logs its tracks after each;
         * the second refresh starts from the tree the first one cached.
         */
        fun test() {
            val tool = CTIAutoTrackTool()
            mScope.launch {
                tool.refresh(
                    CTIAutoTrackRoot(
                        null,
                        mObjectMapper.readTree(
                            mObjectMapper.writeValueAsString(
                                listOf(
                                    JsonPatchOp(
                                        "replace",
                                        "/tracks/hello",
                                        null,
                                        CTIAutoTrackItemInfo(
                                            "hello",
                                            1
                                        )
                                    )
                                )
                            )
                        ),
                        "json_patch"
                    )
                )
                CTILogUtils.log("CTIAutoTrackTool JsonPatch Test1 ${tool.autoTrackInfo.tracks}")
                delay(100)
                tool.refresh(
                    CTIAutoTrackRoot(
                        null,
                        mObjectMapper.readTree(
                            mObjectMapper.writeValueAsString(
                                listOf(
                                    JsonPatchOp(
                                        "add",
                                        "/tracks/hello",
                                        null,
                                        CTIAutoTrackItemInfo(
                                            "hello2",
                                            1
                                        )
                                    )
                                )
                            )
                        ),
                        "json_patch"
                    )
                )
                CTILogUtils.log("CTIAutoTrackTool JsonPatch Test2 ${tool.autoTrackInfo.tracks}")
            }
        }
    }
}
