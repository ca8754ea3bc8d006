/*
 * Loads a card template and its data into a host ViewGroup, then renders it. The entry points
 * (load, loadByUrl, loadStyleString, updateData) obtain a StyleModel from preload metadata, from
 * the current cardContext or from CardService, and then branch on MagicConfig.isDynamic. The
 * dynamic path receives a JS engine together with the style and goes through postStyleReady and
 * onStyleReady. The static path goes through postLoadStyle and loadStyleInternal, which parses the
 * layout when needed and builds its own JS engine. Both paths end in createNode and createRender
 * for a first render, or in bindNodeData and attachNode when a VNode already exists. cardContext
 * holds the shared style, session config, engine and main-thread scheduling, and viewNode holds
 * the rendered root.
 */
package com.cytavel.magiccube.v2

import android.content.Context
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.ext.d
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.node.IVNodeEngine
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.v2.node.VNodeParserV2
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.widget.IOnWidgetAttachToWindowChanged
import com.cytavel.magiccube.widget.IWidgetAttachToWindow
import java.lang.ref.WeakReference

/**
 * class: MagicCard
 * desc: v2 统一加载入口。
 * 主要职责：
 * 1. 拉取/缓存命中 StyleModel。
 * 2. 执行 DSLParser / NodeParser / Render 的 v2 主流程。
 * 3. 管理 CardContext、JsEngine、VNode 生命周期。
 * 4. 通过 [OnLoadStateListener] 统一回传成功或失败（错误码来自 [DSLParser.ErrorCode]）。
 */
class MagicCard(view: ViewGroup) {

    /**
     * One engine instance, taken from VNodeParserV2.instance; attachContext is called with this
     * card's context before each node is created or rebound.
     */
    private val nodeEngine: IVNodeEngine = VNodeParserV2.instance
    /**
     * The context is given the same node engine that this class uses, so node creation and the
     * context's own work share one engine.
     */
    val cardContext: CardContext = CardContext().apply { vNodeEngine = nodeEngine }

    /**
     * The host view is held weakly; every render and most callbacks first check that it is still
     * present and its context alive, and quietly do nothing otherwise.
     */
    private val viewRef = WeakReference(view)
    /**
     * Fetches and caches templates on behalf of this card's context.
     */
    private val cardService = CardService(cardContext)

    /**
     * Root of the last successful render. Null means the next render builds a new node tree;
     * non-null means new data is bound into it. It is set only after a render succeeds and cleared
     * by resetNode.
     */
    private var viewNode: VNode? = null
    /**
     * Optional; when null, outcomes are recorded only on the session result.
     */
    private var loadStateListener: OnLoadStateListener? = null

    /**
     * 获取当前绑定的上下文，用于访问资源或切线程。
     */
    val context: Context?
        get() = viewRef.get()?.context

    /**
     * 设置加载流程监听器，统一接收成功/失败事件。
     */
    fun setLoadStateListener(listener: OnLoadStateListener) {
        // Replaces any earlier listener, so only one receives outcomes.
        this.loadStateListener = listener
    }

    /**
     * 入口 1：基于 [IMetaData] 执行加载。
     * - 当 metaData 中的预加载模板与 JsEngine 可用时，优先复用；否则自动降级为 URL 加载。
     * - 失败统一回传 [DSLParser.ErrorCode]。
     */
    fun load(metaData: IMetaData, magicConfig: MagicConfig) {
        val styleUrl = metaData.styleUrl
        val map = metaData.data
        val styleString = metaData.styleModel
        val engine = metaData.jsEngine

        // The preloaded route needs all four: isReady, a style model passing isValidViewModel, and
        // a non-null engine. If any is missing, the raw styleUrl and data go to loadByUrl, which
        // validates them itself.
        if (metaData.isReady && styleString != null && styleString.isValidViewModel() && engine != null) {
            magicConfig.sessionResult?.markStart()
            val data = Data(metaData.data)
            val currentStyle = cardContext.styleModel
            val currentNode = viewNode
            if (magicConfig.isDynamic) {
                // Skip rendering only when the current template is valid, has the same url,
                // already has a layout, and the rendered node's originData equals the new data.
                // For example, loading the same url twice with equal maps reports success without
                // touching the view.
                if (currentStyle != null && currentStyle.isValidViewModel() && currentStyle.styleUrl == styleUrl && currentStyle.layoutModel != null) {
                    if (currentNode?.data?.originData() == data.originData()) {
                        // 2. 同一模板且数据未变化，直接回调成功
                        magicConfig.sessionResult?.markStyleCached()
                        magicConfig.sessionResult?.markStyleReady()
                        magicConfig.sessionResult?.markRenderSkipped()
                        loadStateListener?.onLoadSuccess()
                        return
                    }
                }
                // 2. 复用预加载的 JsEngine，进入渲染流程
                magicConfig.sessionResult?.markStyleReuse()
                // The preloaded engine is bound to this card before the session config is stored,
                // so postStyleReady later compares against this load's session.
                JSEngineInitializer.bindCard(engine, magicConfig, this)
                // Stored so that a callback from an older load can be recognised and dropped in
                // postStyleReady.
                cardContext.setSessionConfig2(magicConfig)
                postStyleReady(styleString, engine, magicConfig, data)
            } else {
                // 2. 非动态化：复用预加载的 JsEngine，走模板加载流程
                magicConfig.sessionResult?.markStyleReuse()
                JSEngineInitializer.bindCard(engine, magicConfig, this)
                // reload is false here, so loadStyleInternal may still skip rendering when
                // template and data are unchanged.
                postLoadStyle(styleString, magicConfig, data, false)
            }
        } else {
            // 1. 预加载metaData无效， 直接按照styleUrl去下载渲染流程渲染
            loadByUrl(styleUrl, map, magicConfig, false)
        }


    }

    // ---------------- Public APIs ----------------

    /**
     * 入口 2：数据增量更新。
     * 1. 仅当 url 与当前模板一致时生效。
     * 2. 若未动态化则以新数据重新加载模板；否则直接进入 JsEngine 已就绪后的渲染流程。
     */
    fun updateData(url: String, data: Map<String, Any?>) {
        // Returns silently unless an earlier load has left a style, a session config and an engine
        // on cardContext, and the url matches that style's url.
        val currentStyle = cardContext.styleModel ?: return
        val currentConfig = cardContext.sessionConfig ?: return
        val currentEngine = cardContext.jsEngine ?: return
        if (url != currentStyle.styleUrl) return

        // A HashMap is passed to Data as is; any other Map is first copied into a new HashMap.
        val newData: Data = if (data is HashMap<String, Any?>) {
            Data(data)
        } else {
            Data(HashMap(data))
        }

        // Static cards must pass isValid and are reloaded with reload = true, which forces a
        // re-render even if the data looks equal.
        if (!currentConfig.isDynamic) {
            if (currentStyle.isValid()) {
                currentConfig.sessionResult?.markDataUpdate()
                currentConfig.sessionResult?.markStart()
                currentConfig.sessionResult?.markStyleCached()
                postLoadStyle(currentStyle, currentConfig, newData, true)
            }
        } else {
            // Dynamic cards must pass isValidViewModel and reuse the current engine directly, with
            // no fetch.
            if (currentStyle.isValidViewModel()) {
                currentConfig.sessionResult?.markDataUpdate()
                currentConfig.sessionResult?.markStart()
                currentConfig.sessionResult?.markStyleCached()
                postStyleReady(currentStyle, currentEngine, currentConfig, newData)
            }
        }
    }

    /**
     * 入口 3：按 [url] 拉取模板并执行渲染。
     */
    fun loadByUrl(url: String?, data: Map<String, Any?>?, magicConfig: MagicConfig, reload: Boolean = false) {
        // The url is checked before the data, so a call with both missing reports INVALID_URL.
        // These failures reach the listener on the caller's thread, not through cardContext.
        if (url.isNullOrBlank()) {
            magicConfig.sessionResult?.markParamError(DSLParser.ErrorCode.INVALID_URL, "invalid_url")
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.INVALID_URL, "invalid_url")
            return
        }
        if (data == null) {
            magicConfig.sessionResult?.markParamError(DSLParser.ErrorCode.INVALID_DATA, "invalid_data")
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.INVALID_DATA, "invalid_data")
            return
        }
        // Timing starts only after both parameters pass.
        magicConfig.sessionResult?.markStart()

        val dataSource: Data = if (data is HashMap<String, Any?>) {
            Data(data)
        } else {
            Data(HashMap(data))
        }

        val currentStyle = cardContext.styleModel
        val currentNode = viewNode
        if (magicConfig.isDynamic) {
            // 2. 动态化渲染 触发模板动态化流程
            if (!reload && currentStyle != null && currentStyle.isValidViewModel() && currentStyle.styleUrl == url && currentStyle.layoutModel != null) {
                if (currentNode?.data?.originData() == dataSource.originData()) {
                    // 3. 同一模板且数据未变化，直接回调成功
                    magicConfig.sessionResult?.markStyleCached()
                    magicConfig.sessionResult?.markStyleReady()
                    magicConfig.sessionResult?.markRenderSkipped()
                    loadStateListener?.onLoadSuccess()
                    return
                }
            }

            // 3. 触发动态化流程
            cardContext.setSessionConfig2(magicConfig)
            val jsEngineInitializer = JSEngineInitializer().withCard(this).withConfig(magicConfig).withData(dataSource)
            cardService.loadStyleWithEngine(url, magicConfig.sessionResult, jsEngineInitializer, { styleModel, jsEngine, iSharedMap ->
                if (iSharedMap != null && iSharedMap.isNotEmpty()){
                    dataSource.resetData(iSharedMap)
                    val update = magicConfig.magicInfo
                    update?.httpListener?.onDataUpdated(dataSource.originHashMapData())
                }
                postStyleReady(styleModel, jsEngine, magicConfig, dataSource)
            }, { _, code, message ->
                d("handleStyleLoadFailure >> $url : $code : $message")
                magicConfig.sessionResult?.markStyleLoadFailed(code, message)
                // Failure is reported through the session-checked path, so a stale failure does
                // not reach the listener.
                postLoadFailedWithConfig(code, message, magicConfig)
            })
        } else {
            // 2. 静态化渲染 触发模板静态化流程
            if (currentStyle != null && currentStyle.isValid() && currentStyle.styleUrl == url) {
                magicConfig.sessionResult?.markStyleReuse()
                postLoadStyle(currentStyle, magicConfig, dataSource, reload)
            } else {
                magicConfig.sessionResult?.markStyleDownloadStart()
                // 3. 通过 CardService 拉取模板
                cardService.loadStyle(url, { styleModel ->
                    if (styleModel.fromCache) {
                        magicConfig.sessionResult?.markStyleCached()
                    } else {
                        magicConfig.sessionResult?.markStyleDownloaded()
                    }
                    postLoadStyle(styleModel, magicConfig, dataSource, reload)
                }, { _, code, message ->
                    d("handleStyleLoadFailure >> $url : $code : $message")
                    magicConfig.sessionResult?.markStyleLoadFailed(code, message)
                    // Unlike the dynamic path, this failure is checked only for a live view and
                    // context, not for the session.
                    postLoadFailed(code, message)
                })
            }

        }
    }

    /**
     * 入口 4：基于模版字符串执行加载。
     * 1. 将字符串解析为 [StyleModel] 并写入缓存。
     * 2. 复用 [loadByUrl] 的后续流程，统一渲染和回调。
     */
    fun loadStyleString(styleString: String?, data: Map<String, Any?>?, magicConfig: MagicConfig, reload: Boolean = false) {
        // The cache key is derived from the template text with EncryptUtils.encrypt.
        val styleUrl = EncryptUtils.encrypt(styleString) ?: ""
        val cacheModel = cardService.getCachedStyle(styleUrl)
        // A cached model is reused only if it passes isValidViewModel and its styleUrl equals the
        // key. Otherwise a new model is built, its layout is parsed now, and its styleUrl comes
        // from magicConfig.
        val styleModel = if (cacheModel == null || !cacheModel.isValidViewModel() || cacheModel.styleUrl != styleUrl) {
            val model = StyleModel()
            model.styleString = styleString
            model.styleUrl = magicConfig.styleUrl
            model.layoutModel = model.parseViewModel()
            model
        } else cacheModel
        // The model is registered in StyleManager and in the card cache under the key, and that
        // key is then passed to loadByUrl as the url.
        StyleManager.put(styleUrl, styleModel)
        cardService.cacheStyle(styleUrl, styleModel)
        loadByUrl(styleUrl, data, magicConfig, reload)
    }

    /**
     * 生命周期：onResume，空实现。
     */
    fun onResume() {
    }

    /**
     * 生命周期：onPause，空实现。
     */
    fun onPause() {
    }

    /**
     * 释放资源并取消上下文回调。
     */
    fun release() {
        // The node and style model are cleared through the main-thread scheduler, and callbacks
        // queued on cardContext are cancelled.
        scheduleReset()
        cardContext.cancelPendingCallbacks()
    }

    // ---------------- Internal flow ----------------

    /**
     * JsEngine 已准备好后的入口。
     * 会话未被复用且上下文仍可用时，进入渲染流程。
     */
    private fun postStyleReady(style: StyleModel, jsEngine: IJsEngine, magicConfig: MagicConfig, data: Data) {
        // Runs on the main thread because it touches views and cardContext.
        cardContext.runOnMainThread {
            // When both session results exist and isSameSession says they differ, a newer load has
            // stored its config, so this result is discarded.
            if (magicConfig.sessionResult != null && cardContext.sessionConfig?.sessionResult != null && !magicConfig.sessionResult!!.isSameSession(cardContext.sessionConfig!!.sessionResult!!)) {
                d("onStyleLoadCompleteV2 >> 被复用(sessionId 发生改变)")
                return@runOnMainThread
            }
            // A view that has been collected or a context that is no longer alive ends the flow
            // without any callback.
            if (this@MagicCard.viewRef.get() != null && (UIUtils.isContextAlive(this@MagicCard.context))) {
                onStyleReady(style, magicConfig, jsEngine, data)
            }
        }
    }

    /**
     * v2 渲染接收根节点。
     * 1. 记录 JsEngine/MagicConfig。
     * 2. 接管 VNode（若已存在则刷新）。
     */
    private fun onStyleReady(styleModel: StyleModel, magicConfig: MagicConfig, jsEngine: IJsEngine, data: Data) {
        // The engine and config are stored before rendering so that render code reading
        // cardContext sees the ones for this load.
        cardContext.jsEngine = jsEngine
        cardContext.setMagicConfig2(magicConfig)
        magicConfig.sessionResult?.markStyleReady()
        val currentModel = cardContext.styleModel
        // A different template url discards the previous node and style model through
        // scheduleReset.
        if (currentModel?.styleUrl != styleModel.styleUrl) scheduleReset()

        styleModel.layoutModel?.run {
            nodeEngine.attachContext(cardContext)
            renderOrBind(styleModel, this, magicConfig, data)
        } ?: run {
            // A style that reaches here without a layout reports PARSE_FAILED with an empty
            // message.
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.PARSE_FAILED, "")
        }
    }

    /**
     * 根据 viewNode 是否存在，决定新建节点还是刷新绑定。
     */
    private fun renderOrBind(
        styleModel: StyleModel,
        layoutViewModel: LayoutViewModel,
        magicConfig: MagicConfig,
        data: Data
    ) {
        // The choice between a fresh tree and rebinding depends only on whether viewNode is set.
        magicConfig.sessionResult?.markNodeStart()
        val existingNode = viewNode
        if (existingNode == null) {
            createNode(styleModel, layoutViewModel, magicConfig, data)
        } else {
            bindNodeData(existingNode, styleModel, magicConfig, data)
        }
    }

    /**
     * 基于新建节点执行首次渲染流程。
     */
    private fun createNode(
        styleModel: StyleModel,
        layoutViewModel: LayoutViewModel,
        magicConfig: MagicConfig,
        data: Data
    ) {
        // Exceptions are caught, and a null node is treated the same as a thrown one: NODE_FAILED
        // with the exception text, or an empty message when nothing was thrown.
        val createResult = runCatching { nodeEngine.createNode(layoutViewModel, data) }
        val vNode = createResult.getOrNull()

        if (vNode == null) {
            createResult.exceptionOrNull()?.printStackTrace()
            magicConfig.sessionResult?.markNodeFailed(
                DSLParser.ErrorCode.NODE_FAILED,
                createResult.exceptionOrNull()?.toString() ?: ""
            )
            loadStateListener?.onLoadFailed(
                DSLParser.ErrorCode.NODE_FAILED,
                createResult.exceptionOrNull()?.toString() ?: ""
            )
            return
        }
        magicConfig.sessionResult?.markNodeSuccess()
        // Only a created node reaches rendering; viewNode is not yet updated here.
        createRender(styleModel, vNode, magicConfig)
    }

    /**
     * 复用既有 viewNode，将新数据绑定到当前节点。
     */
    private fun bindNodeData(node: VNode, styleModel: StyleModel, magicConfig: MagicConfig, data: Data) {
        // markNodeSuccess is inside the block, so it is recorded only when bindData returns
        // normally.
        val bindResult = runCatching {
            nodeEngine.bindData(node, data)
            magicConfig.sessionResult?.markNodeSuccess()
        }
        if (bindResult.isFailure) {
            bindResult.exceptionOrNull()?.printStackTrace()
            magicConfig.sessionResult?.markNodeFailed(DSLParser.ErrorCode.NODE_FAILED, bindResult.exceptionOrNull().toString())
            loadStateListener?.onLoadFailed(
                DSLParser.ErrorCode.NODE_FAILED,
                bindResult.exceptionOrNull().toString()
            )
            return
        }
        // After a successful bind the existing node is rendered again, and its view is not
        // re-added.
        attachNode(styleModel, node, magicConfig)
    }

    /**
     * 使用 Render 将节点渲染为 View 并挂载到容器。
     */
    private fun createRender(styleModel: StyleModel, node: VNode, magicConfig: MagicConfig) {
        // Without a host view it returns with no callback and no session mark.
        val container = viewRef.get() ?: return
        val renderResult = runCatching {
            magicConfig.sessionResult?.markRenderStart()
            // The container's old views are removed only after render returns, so a failed render
            // leaves the previous views in place.
            val widget = nodeEngine.createRender().withConfig(magicConfig).withCardContext(cardContext).render(container.context, node)
            magicConfig.sessionResult?.markRenderEnd()
            container.removeAllViews()
            val view = widget.view
            (view as? IWidgetAttachToWindow)?.setWidgetAttachToWindowChanged(object : IOnWidgetAttachToWindowChanged{
                override fun onAttachedToWindow() {
                    node.nodeContext?.onAttachedToWindow()
                }

                override fun onDetachedFromWindow() {
                }

            })
            container.addView(view)
            // The node and style model are recorded only after the view is added, so a failure
            // leaves the previous state as it was.
            viewNode = node
            cardContext.setStyleModel2(styleModel)
            loadStateListener?.onLoadSuccess()
        }
        // Any exception thrown in the block above, including one from the listener, is reported as
        // RENDER_FAILED.
        if (renderResult.isFailure) {
            renderResult.exceptionOrNull()?.printStackTrace()
            magicConfig.sessionResult?.markRenderFailed(DSLParser.ErrorCode.RENDER_FAILED, renderResult.exceptionOrNull().toString())
            loadStateListener?.onLoadFailed(
                DSLParser.ErrorCode.RENDER_FAILED,
                renderResult.exceptionOrNull().toString()
            )
        }
    }

    /**
     * 节点已存在时，重新渲染该节点，不再重新挂载 View。
     */
    private fun attachNode(styleModel: StyleModel, node: VNode, magicConfig: MagicConfig) {
        // As in createRender, a missing host view ends the flow silently.
        val container = viewRef.get() ?: return

        val attachResult = runCatching {
            magicConfig.sessionResult?.markRenderStart()
            // The render result is not added to the container; the existing views stay in place.
            nodeEngine.createRender().withConfig(magicConfig).withCardContext(cardContext).render(container.context, node)
            magicConfig.sessionResult?.markRenderEnd()
            cardContext.setStyleModel2(styleModel)
            viewNode = node
            loadStateListener?.onLoadSuccess()
        }

        if (attachResult.isFailure) {
            attachResult.exceptionOrNull()?.printStackTrace()
            magicConfig.sessionResult?.markRenderFailed(DSLParser.ErrorCode.RENDER_FAILED, attachResult.exceptionOrNull().toString())
            loadStateListener?.onLoadFailed(
                DSLParser.ErrorCode.RENDER_FAILED,
                attachResult.exceptionOrNull().toString()
            )
        }
    }

    /**
     * 初始化 JsEngine，然后进入渲染环节。
     */
    private fun initEngineAndRender(
        styleModel: StyleModel,
        layoutViewModel: LayoutViewModel,
        magicConfig: MagicConfig,
        data: Data
    ) {
        // The config is stored before the engine is built and nodes are created.
        cardContext.setMagicConfig2(magicConfig)
        runCatching {
            val logicCode = layoutViewModel.logic ?: ""
            val jsEngineInitializer = JSEngineInitializer()
                .withCard(this)
                .withConfig(magicConfig)
            jsEngineInitializer
                .withLogic(logicCode)
                .withData(data)
                .build(false).let { iJsEngine ->
                cardContext.jsEngine = iJsEngine
            }
        }.onFailure {
            it.printStackTrace()
        }
        // Same branching as renderOrBind, applied after this method has built the engine itself.
        nodeEngine.attachContext(cardContext)
        magicConfig.sessionResult?.markNodeStart()
        val existingNode = viewNode
        if (existingNode == null) {
            createNode(styleModel, layoutViewModel, magicConfig, data)
        } else {
            bindNodeData(existingNode, styleModel, magicConfig, data)
        }
    }

    /**
     * 调度入口：通过 cardContext 执行模板加载。
     */
    private fun postLoadStyle(style: StyleModel, magicConfig: MagicConfig, data: Data, reload: Boolean) {
        // Defers the static load to the main thread through cardContext.
        cardContext.runOnMainThread {
            loadStyleInternal(style, magicConfig, data, reload)
        }
    }

    /**
     * 调度入口：仅在上下文仍然可用时回调失败。
     */
    private fun postLoadFailed(code: Int, msg: String?) {
        // Defers the failure to the main thread; notifyLoadFailed then checks the view and
        // context.
        cardContext.runOnMainThread {
            notifyLoadFailed(code, msg)
        }
    }

    /**
     * Checks the view and context first and the session second, which is the reverse order of
     * postStyleReady; both must pass before the listener hears the failure.
     */
    private fun postLoadFailedWithConfig(code: Int, msg: String?, magicConfig: MagicConfig) {
        cardContext.runOnMainThread {
            if (this@MagicCard.viewRef.get() != null && (UIUtils.isContextAlive(this@MagicCard.context))) {
                if (magicConfig.sessionResult != null && cardContext.sessionConfig?.sessionResult != null && !magicConfig.sessionResult!!.isSameSession(cardContext.sessionConfig!!.sessionResult!!)) {
                    d("onStyleLoadFailedV2 >> 被复用(sessionId 发生改变)")
                    return@runOnMainThread
                }
                loadStateListener?.onLoadFailed(code, msg)
            }
        }
    }

    /**
     * 模版加载逻辑：模板与数据未变化时直接回调成功，否则解析并渲染。
     */
    private fun loadStyleInternal(
        styleModel: StyleModel,
        magicConfig: MagicConfig,
        data: Data,
        reload: Boolean
    ) {
        // A dead host view or context ends the load with no callback.
        if (this@MagicCard.viewRef.get() == null || !(UIUtils.isContextAlive(this@MagicCard.context))) {
            return
        }
        magicConfig.sessionResult?.markStyleReady()
        val currentModel = cardContext.styleModel
        val currentNode = viewNode

        // Each early exit from this block leads to a full render. Only when reload is false, the
        // template is the same valid url with a layout, and the node data equals the new data is
        // success reported without rendering.
        run {
            if (reload) return@run
            if (currentModel == null || !currentModel.isValid() || currentModel.styleUrl != styleModel.styleUrl) return@run
            if (currentModel.layoutModel == null) return@run
            if (currentNode?.data?.originData() != data.originData()) return@run

            magicConfig.sessionResult?.markRenderSkipped()
            loadStateListener?.onLoadSuccess()
            return
        }

        // Stored before any parsing so later loads can compare sessions against it.
        cardContext.setSessionConfig2(magicConfig)
        // A new url discards the old node and style before the new one is built.
        if (currentModel?.styleUrl != styleModel.styleUrl) {
            scheduleReset()
        }
        magicConfig.sessionResult?.markParseStart()
        when {
            // A layout that is already parsed is used as is, and no parse success is marked.
            styleModel.layoutModel != null -> {
                initEngineAndRender(styleModel, styleModel.layoutModel!!, magicConfig, data)
            }

            else -> {
                // A parse that throws and a parse that returns null both lead to PARSE_FAILED.
                val parseResult = runCatching { styleModel.parseViewModel() }
                parseResult.exceptionOrNull()?.printStackTrace()
                val layout = parseResult.getOrNull()
                if (layout != null) {
                    magicConfig.sessionResult?.markParseSuccess()
                    // The parsed layout is kept on the model, so later loads of the same model
                    // skip parsing.
                    styleModel.layoutModel = layout
                    initEngineAndRender(styleModel, layout, magicConfig, data)
                } else {
                    magicConfig.sessionResult?.markParseFailed(
                        DSLParser.ErrorCode.PARSE_FAILED,
                        parseResult.exceptionOrNull()?.toString() ?: ""
                    )
                    loadStateListener?.onLoadFailed(
                        DSLParser.ErrorCode.PARSE_FAILED,
                        parseResult.exceptionOrNull()?.toString() ?: ""
                    )
                }
            }
        }

    }

    /**
     * 通过 cardContext 调度重置当前节点与上下文。
     */
    private fun scheduleReset() {
        // The reset goes through the main-thread scheduler because it destroys views.
        cardContext.runOnMainThread {
            resetNode()
        }
    }

    /**
     * 清理当前节点，释放渲染结果并重置上下文引用。
     */
    private fun resetNode() {
        // The node is destroyed before the reference is dropped, and the context's style model is
        // cleared, so the next load cannot take the unchanged-data shortcut.
        viewNode?.destroy()
        viewNode = null
        cardContext.clearStyleModel()
    }

    /**
     * 安全地把加载失败信息透传给监听器。
     */
    private fun notifyLoadFailed(code: Int, msg: String?) {
        // The listener is called only while the host view exists and its context is alive.
        if (viewRef.get() != null && (UIUtils.isContextAlive(context))) {
            loadStateListener?.onLoadFailed(code, msg)
        }
    }

    /**
     * 将模版 JSON 字符串解析为 [LayoutViewModel]，解析失败时抛出异常。
     */
    @Throws(Exception::class)
    private fun parseLayoutModel(json: String?): LayoutViewModel {
        // Null, empty or whitespace-only input throws IllegalStateException before any parsing.
        if (json.isNullOrBlank()) {
            throw IllegalStateException("ViewModel 解析失败！json 为空")
        }
        // A null result from parseObject also becomes IllegalStateException; every exception,
        // including those from DSLParser.parse, is rethrown unchanged.
        return try {
            val jsonOb = JSONObject.parseObject(json)
                ?: throw IllegalStateException("ViewModel 解析失败！jsonOb 不是 JSONObject")
            DSLParser.parse(jsonOb)
        } catch (e: Exception) {
            throw e
        }
    }
}
