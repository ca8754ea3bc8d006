/*
 * Builds a home page module with a tab strip over a horizontal RecyclerView, where each tab shows
 * a child view looked up through HelloRouter by a key made from the tab's businessType. On each
 * data refresh the module data is parsed into a tab list, compared with the last applied list, and
 * on change the parallel tab and view lists are rebuilt, child views are created or reused from a
 * keyed cache, and stale ones are destroyed. Selecting a tab scrolls the RecyclerView to the same
 * position and forwards resume/attach to the new child and pause/detach to the old one. Lifecycle
 * calls reach the current tab's child, or every cached child for stop and destroy. When isTestHit
 * is set, the selected businessType is saved on stop and restored on the first load.
 */
package com.cytavel.homepage.compose

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.BaseContextAwareView
import com.cytavel.adapter.compose.async.BaseAsyncView
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.homepage.adapter.ContextAwareViewAdapter
import com.cytavel.homepage.model.ContextAwareTabEntity
import com.cytavel.homepage.model.ContextAwareTabListEntity
import com.cytavel.homepage.utils.getHomePageSpHandle
import com.cytavel.homepage.widget.setContextAwareTabStyle
import com.cytavel.homepage.widget.setTabTextBold
import com.cytavel.router.HelloRouter
import com.jingyao.freight.R
import kotlin.math.max
import kotlin.math.min

/**
 * 首页-个性化推荐，按下发的tab列表初始化每个tab对应的视图
 */
@Deprecated("不再配置")
class ContextAwareView : BaseAsyncView(), TabLayout.OnTabSelectedListener {

    companion object {
        /**
         * Stores a businessType, not a tab index, so a saved choice still works after tabs are
         * reordered.
         */
        const val SP_KEY_LAST_TAB_SELECT = "HOME_CONTEXT_AWARE_LAST_SELECT_TAB"
    }

    /**
     * Reassigned on every loadData and gates both saving and restoring the selected tab.
     */
    private var isTestHit = false

    /**
     * Kept as a field so onTabSelected can move the page programmatically even though swiping is
     * disabled.
     */
    private var layoutManager: LinearLayoutManager? = null

    private var view: View? = null

    /**
     * Child views keyed like "homepage_recommend_user_3": filled in loadConfig, pruned in
     * updateViewCacheMap and emptied in onDestroy.
     */
    private val contextAwareViewList = hashMapOf<String, BaseContextAwareView>()
    /**
     * Parallel to tabList because loadConfig appends to both only when a child succeeds, so tab
     * position i always maps to RecyclerView item i; the adapter holds this same list instance.
     */
    private val viewList = mutableListOf<View?>()
    private val contextAwareAdapter = ContextAwareViewAdapter(viewList)

    private var tabList = arrayListOf<ContextAwareTabEntity>()

    /**
     * Snapshot of the last applied recommendList, compared only by businessName.
     */
    private val lastList = arrayListOf<ContextAwareTabEntity>()

    /**
     * 是否是第一次创建
     */
    private var isFirstCreate = true

    /**
     * 当前选择的tab
     */
    private var cacheSelectBusinessType = -1

    override fun getLayoutId(): Int {
        return R.layout.homepage_view_scene_aware
    }

    override fun onViewCreate(view: View) {
        this.view = view
        initView()
    }

    override fun onDataRefresh() = show {
        super.onDataRefresh()

        // Skips parsing until onViewCreate has stored the inflated view.
        if (this.view == null) return@show

        loadData()

        addExposeEventLog()
    }

    private fun initView() {
        initRv()
    }

    private fun initRv() {

        // With horizontal scrolling disabled, a swipe cannot change the page; only
        // scrollToPositionWithOffset in onTabSelected does.
        layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }

        view?.findViewById<RecyclerView>(R.id.mRv)?.let {
            it.layoutManager = layoutManager
            it.adapter = contextAwareAdapter
        }
    }

    private fun loadData() {
        if (view == null) return

        // The Gson round trip converts whatever _ModuleData holds into the entity type; a parse
        // failure yields null and is handled like a missing list.
        val entity: ContextAwareTabListEntity? = _ModuleData?.run {
            try {
                gs.fromJson<ContextAwareTabListEntity>(
                    gs.toJson(this),
                    object : TypeToken<ContextAwareTabListEntity>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        isTestHit = entity?.isTestHit() ?: false

        // An unchanged list does nothing; the elvis branch runs only when the entity or its
        // recommendList is null.
        entity?.recommendList?.let {
            if (checkIsNeedLoadView(it, lastList)) {
                val updateViewList = mutableListOf<String>()

                // Order matters: loadConfig fills the lists and the set of live keys, loadView
                // binds them, and only then are keys absent from the new list destroyed.
                loadConfig(updateViewList, it)

                loadView()

                updateViewCacheMap(updateViewList)
            }
        } ?: updateModuleVisibleStatus()
    }

    /**
     * 更新视图显示的缓存
     */
    private fun updateViewCacheMap(updateViewList: MutableList<String>) {
        // The explicit iterator allows removal during traversal; e.g. old types 1,2 and new types
        // 2,3 destroy the key for 1 and keep the instance for 2.
        val iterator = contextAwareViewList.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (!updateViewList.contains(entry.key)) {
                entry.value.onDestroy()
                iterator.remove()
            }
        }
    }

    /**
     * 模块更新视图是否可⻅
     */
    private fun updateModuleVisibleStatus() {
        // Hides the module only if no list was ever applied; a previously shown list stays
        // visible.
        if (lastList.isEmpty()) {
            simpleAdapter.setShowView(false)
        }
    }

    /**
     * 加载配置
     */
    private fun loadConfig(updateViewList: MutableList<String>, it: List<ContextAwareTabEntity>) {
        // A tab whose router lookup returns null is dropped silently; one that throws while
        // attaching or creating is dropped and reported with its name and error message.
        tabList.clear()
        viewList.clear()
        it.forEach { billEntity ->
            // 缓存的key值
            val key = "homepage_recommend_user_${billEntity.businessType}"
            updateViewList.add(key)
            val view = if (!contextAwareViewList.containsKey(key)) {
                HelloRouter.getService(BaseContextAwareView::class.java, key)
            } else {
                contextAwareViewList[key]
            } ?: return@forEach
            try {
                if (!contextAwareViewList.containsKey(key)) {
                    // A null parent throws here, is caught below, and the tab is skipped.
                    view.onAttachView(parent ?: throw IllegalArgumentException("Required value was null."))
                    view.onCreate()
                    contextAwareViewList[key] = view
                }
                tabList.add(billEntity)
                viewList.add(view.view)
            } catch (e: Exception) {
                val scanParams = HashMap<String, String>()
                scanParams["TabName"] = billEntity.businessName
                scanParams["addTabException"] = e.message.orEmpty()
                UbtUtil.addModelExposeEvent(
                    "platform",
                    "app_home_new",
                    "recommend.user.exception",
                    "recommend.user.exception",
                    scanParams
                )
            }
        }
    }

    /**
     * Also replaces lastList whenever a change is detected, even if some children later fail to
     * load.
     */
    private fun checkIsNeedLoadView(
        newList: List<ContextAwareTabEntity>, oldList: List<ContextAwareTabEntity>
    ) = checkListIsUpdate(newList, oldList).also {
        if (it) {
            lastList.clear()
            lastList.addAll(newList)
        }
    }

    private fun checkListIsUpdate(
        newList: List<ContextAwareTabEntity>,
        oldList: List<ContextAwareTabEntity>
    ): Boolean {
        // Compares names by position: [A,B] vs [B,A] counts as changed, while equal names with a
        // different businessType do not.
        if (newList === oldList) return false
        if (newList.size != oldList.size) return true
        repeat(newList.size) { index ->
            val new = newList[index]
            val old = oldList[index]
            if (new.businessName != old.businessName) {
                return true
            }
        }
        return false
    }

    private fun loadView() {
        view?.let { view ->
            if (tabList.isNotEmpty() && viewList.isNotEmpty()) {
                // 设置Tab和RecyclerView
                val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
                // The style flag is true only when there is more than one tab.
                tabLayout.setContextAwareTabStyle(tabList.size != 1)
                tabLayout.setContextAwareTabList(tabList)
                // Registered after the tabs are added unselected, so building them fires no
                // callbacks; setContextAwareTabList removes the old registration to avoid
                // duplicates.
                tabLayout.addOnTabSelectedListener(this)
                simpleAdapter.setShowView(true)
                simpleAdapter.notifyDataSetChanged()
                view.findViewById<RecyclerView>(R.id.mRv).adapter?.notifyDataSetChanged()
                // Runs after the listener is registered, so the selection fires onTabSelected and
                // attaches that child.
                indicatorToLastSelectedTab(tabLayout)
            } else {
                simpleAdapter.setShowView(false)
            }
        }
    }

    private fun TabLayout.setContextAwareTabList(list: List<ContextAwareTabEntity>) {
        if (tabCount != 0) {
            removeAllTabs()
            removeOnTabSelectedListener(this@ContextAwareView)
        }
        list.forEach {
            val name = it.businessName
            // The entity is stored as the tag so getViewKey and onTabSelected can read its
            // businessType back.
            addTab(newTab().setText(name).setTag(it), tabCount, false)
        }
    }

    private fun indicatorToLastSelectedTab(tabLayout: TabLayout) {
        // Later reloads look up the remembered businessType, so the same business stays selected
        // if its position moved; e.g. cached type 5 in new types [3,5] selects index 1, and an
        // absent type gives -1, clamped to 0.
        val lastSelectTabIndex = if (isFirstCreate) {
            isFirstCreate = false
            // 取本地缓存的上次选中
            getLastSelectTabIndex()
        } else {
            // 取缓存选中的type对应的index
            findTabIndex(cacheSelectBusinessType)
        }
        // 滚动到上次选中的tab
        tabLayout.getTabAt(min(max(lastSelectTabIndex, 0), tabLayout.tabCount))?.select()
    }

    /**
     * -1 when no tab has that type.
     */
    private fun findTabIndex(businessType: Int) = tabList.indexOfFirst { it.businessType == businessType }

    /**
     * 获取上次选择的tab
     */
    private fun getLastSelectTabIndex(): Int {
        // Returns -1, and so tab 0, unless the test flag is set and there is more than one tab.
        return if (context != null && isTestHit && tabList.size > 1) {
            findTabIndex(getHomePageSpHandle(context!!).getInt(SP_KEY_LAST_TAB_SELECT))
        } else {
            -1
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        HiLogger.d("aware", "-onTabSelected-, position" + tab.position)
        if (this.view == null) return
        // Equals the RecyclerView item index because tabList and viewList are filled in step.
        val position = tab.position
        // 记录当前选择的类型
        val entity = tab.tag as? ContextAwareTabEntity
        val selectBusinessType = entity?.businessType ?: -1
        HiLogger.i("aware", "--onTabSelected selectBusinessType:$selectBusinessType cacheSelect:$cacheSelectBusinessType")
        tab.setTabTextBold(true)
        layoutManager?.scrollToPositionWithOffset(position, 0)
        // Resume/attach and the click event happen only when the business type changes, so
        // re-selecting the same type after a reload does not attach its child again.
        if (selectBusinessType != cacheSelectBusinessType) {
            resumeViewKey(position)
            addClickEventLog(position)
        }
        // 记录上一次选择的类型
        cacheSelectBusinessType = selectBusinessType
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        HiLogger.d("aware", "-onTabUnselected-, position" + tab.position)
        if (this.view == null) return
        tab.setTabTextBold(false)
        val position = tab.position
        // Mirrors resumeViewKey in reverse: pause, then detach.
        contextAwareViewList[getViewKey(position)]?.apply {
            HiLogger.d("aware", "-onTabUnselected-, position" + tab.position + " view: " + getViewKey(position) + " onViewDetach")
            onPause()
            onViewDetach()
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        HiLogger.d("aware", "-onTabReselected-, position" + tab.position)
    }

    override fun refresh() {
        doAfterInflate {
            super.refresh()
            if (this.view != null) {
                // Only the current tab's child is refreshed; without a tab layout or tag, the key
                // falls back to businessType 0.
                contextAwareViewList[getViewKey(getTabCurPos())]?.refresh()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        doAfterInflate {
            if (this.view == null) return@doAfterInflate
            contextAwareViewList[getViewKey(getTabCurPos())]?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        doAfterInflate {
            if (this.view == null) return@doAfterInflate
            contextAwareViewList[getViewKey(getTabCurPos())]?.onPause()
        }
    }

    /**
     * 模块对用户不可前显示时，需传递给各子Tab对应视图
     */
    override fun onStop() {
        super.onStop()
        doAfterInflate {
            if (this.view == null) return@doAfterInflate
            // Stop reaches every cached child, whereas pause and resume reach only the current
            // one.
            contextAwareViewList.forEach {
                it.value.onStop()
            }
            if (isTestHit) {
                // 保存当前选中的tab值
                saveTabSelect()
            }
        }
    }

    override fun onDestroy() {
        doAfterInflate {
            if (this.view == null) return@doAfterInflate
            try {
                // All cleanup shares one try, so an exception stops the remaining children from
                // being destroyed.
                super.onDestroy()
                contextAwareViewList.iterator().forEach {
                    it.value.onDestroy()
                }
                contextAwareViewList.clear()
                viewList.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun saveTabSelect() {
        context?.run {
            val tabCurPos = getTabCurPos()
            // 取绝对index,放入sp保存
            if (tabList.isNotEmpty()) {
                // Clamps selectedTabPosition into range, e.g. -1 becomes 0 and saves
                // tabList[0].businessType.
                val absoluteIndex = max(min(tabCurPos, tabList.size - 1), 0)
                val saveBusiness = tabList[absoluteIndex].businessType
                getHomePageSpHandle(this).putInt(SP_KEY_LAST_TAB_SELECT, saveBusiness)
            }
        }
    }

    /**
     * Falls back to 0 when the tab layout is absent.
     */
    private fun getTabCurPos() = this.view?.findViewById<TabLayout>(R.id.tabLayout)?.selectedTabPosition ?: 0

    private fun getViewKey(position: Int): String {
        val entity = view?.findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(position)?.tag as? ContextAwareTabEntity
        // Must match the key format built in loadConfig or cache lookups miss.
        return "homepage_recommend_user_" + (entity?.businessType ?: 0)
    }

    private fun resumeViewKey(position: Int) {
        val view = contextAwareViewList[getViewKey(position)]
        view?.let {
            HiLogger.i("aware", "--position: $position onViewAttach")
            it.onResume()
            it.onViewAttach()
        }
    }

    /**
     * 模块曝光 添加标识
     */
    private fun addExposeEventLog() {
        // Joins names with "、", e.g. [A,B,C] gives "A、B、C".
        if (tabList.isNotEmpty()) {
            var businesses = ""
            tabList.forEachIndexed { index, entity ->
                businesses += "${entity.businessName}${if (index == tabList.lastIndex) "" else "、"}"
            }
            val scanParams = HashMap<String, String>()
            scanParams["exposure.business"] = businesses
            UbtUtil.addModelExposeEvent(
                "platform",
                "app_home_new",
                "recommend.user",
                "recommend.user",
                scanParams
            )
        }
    }

    /**
     * tab点击 添加点击标识
     */
    private fun addClickEventLog(position: Int) {
        if (tabList.isNotEmpty()) {
            // A position beyond tabList logs nothing.
            if (tabList.size - 1 >= position) {
                HiLogger.i("aware", "--埋点-点击 index:$position business:${tabList[position].businessName}")
                val scanParams = HashMap<String, String>()
                scanParams["click.business"] = tabList[position].businessName
                UbtUtil.addPlatformClickBtn("app_home_new", "recommend.user", scanParams)
            }
        }
    }
}
