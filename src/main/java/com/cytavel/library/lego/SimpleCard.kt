/*
 * Turns one layout binder into RecyclerView adapters, an optional header PatchItemAdapter followed
 * by a CardViewAdapter, and decides how data changes reach them. show picks the notify path from
 * the layout config: in notifyMode 2 a count equal to the one saved at refresh redraws only the
 * existing range, otherwise the adapters are fully notified. lastItemCount, lastCountWhenRefresh
 * and showInvoked carry state between onCreate, refresh, afterDataRefresh and show, so
 * afterDataRefresh can call show itself when the count changed and nothing has been shown yet.
 */
package com.cytavel.library.lego

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.core.CardViewAdapter
import com.cytavel.library.lego.core.ILayoutBinder
import com.cytavel.library.lego.core.ILoadMore
import com.cytavel.library.lego.core.LayoutBinderExtra
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.LayoutConfig.LayoutEngine.STAGGER_RV
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.helper.PatchItemAdapter
import com.cytavel.library.lego.support.expose.ExposeUtil
import com.cytavel.library.lego.utils.log

/**
 * package: com.cytavel.library.lego
 * description:可以做到单一binder从布局模式和加载模式,同时包含可能的扩展binder模板类
 */
abstract class SimpleCard : Card(), ILayoutBinder {
    protected var headerBinder: AbstractLayoutBinder? = null
    private var headerAdapter: PatchItemAdapter? = null
    open var viewAdapter: LayoutViewAdapter? = null
    /**
     * When a header exists its adapter comes first; the list is filled by createAdapters.
     */
    open var cardAdapters: List<LayoutViewAdapter> = ArrayList()

    override val perf: IModulePerformance
        get() = performance
    /**
     * Count at the last full notify; onCreate seeds it and onDetachPage sets it to -1.
     */
    private var lastItemCount: Int = 0
    /**
     * itemCount captured in refresh and compared later in refreshPoorNotifyShow.
     */
    private var lastCountWhenRefresh: Int = 0
    /**
     * Set by show, cleared by onCreate and refresh; once set, afterDataRefresh stops calling show.
     */
    private var showInvoked = false
    private fun isCountChangeNotShow(cur:Int):Boolean{
        if(showInvoked){
            return false
        }
        // Only notify modes 0 and 2 treat a changed itemCount as pending; any other mode or a null
        // config gives false.
        when(layoutConfig?.notifyMode()){
            0 -> return cur!=lastItemCount
            2 -> return cur!=lastItemCount
        }
        return false
    }
    override fun afterDataRefresh() {
        super.afterDataRefresh()
        if(isCountChangeNotShow(itemCount)){
            // An automatic show happens only for the STAGGER_RV engine or when the config turns on
            // autoShowOnChange.
            if(layoutConfig?.layoutEngine()!=STAGGER_RV && !(layoutConfig?.autoShowOnChange()?:false)){
               return
            }
            show()
        }
    }
    private fun notifyV1() {
        for (adapter in cardAdapters) {
            // A header whose binder has notifyBySelf set is left for that binder to notify.
            if (adapter is PatchItemAdapter && adapter.getBinder()?.let { (it as? AbstractLayoutBinder)?.notifyBySelf } == true) {
                continue
            }
            (adapter)?.notifyDataChanged()
        }
    }
    override val isAttached:Boolean
        get() = isAttachState
    override fun createAdapters(layoutConfig: LayoutConfig?) {
        val model = layout()
        model.applyConfig(model, layoutConfig)
        layoutTypeValue = model.type
        val list = mutableListOf<LayoutViewAdapter>()
        var index = 0
        // A header, when set, takes index 0 and gets the card's style and spacing, which moves the
        // main adapter to index 1.
        headerBinder?.apply {
            this.layoutConfig = layoutConfig
            perf = this@SimpleCard.performance
            val adapter =
                PatchItemAdapter(this, this@SimpleCard.id, 0, false,layoutConfig?.layoutEngine(),this.layoutMode.apply {
                    this.setStyle(model.getStyle())
                    this.setSpacing(model.getSpacing())
                },this@SimpleCard.key)
            this.adapter = adapter
            headerAdapter = adapter
            index++
            list.add((adapter))
        }
        val adapter = CardViewAdapter(this, id, index,model,layoutConfig?.layoutEngine(),key)
        viewAdapter = adapter
        list.add(adapter)
        // Only the final adapter in the list is flagged as last.
        list.lastOrNull()?.setLastAdapter(true)
        cardAdapters = list
    }

    private fun showV1(){
        if(context==null){
            return
        }
        if ((context as? Activity)?.isFinishing == true) {
            return
        }
        var count = itemCount
        // The header gets the new count even when the redraw below is skipped.
        headerAdapter?.updateItemCount(count)
        // Empty now and empty before, so there is nothing to redraw.
        if (count == 0 && lastItemCount == 0) {
            return
        }
        lastItemCount = count
        notifyDataChange()
    }

    private fun refreshPoorNotifyShow(){
        /*
        * 数量与刷新前一致时只刷新已有范围，否则整体刷新
        * */
        if(context==null){
            return
        }
        if ((context as? Activity)?.isFinishing == true) {
            return
        }
        // Paging cards always take the full showV1 path.
        if(this is ILoadMore){
            showV1()
            return
        }
        if(lastCountWhenRefresh<=0){
            showV1()
        }
        else{
            val count =itemCount
            // Same count as at refresh, e.g. 10 and 10, changes only positions 0 to 9 instead of
            // notifying every adapter.
            if(count ==lastCountWhenRefresh){
               log("legotest",id,key,"refreshPoorNotifyShow 0-",count,viewAdapter?.getDataCount())
                viewAdapter?.notifyRangeChanged(0,count)
            }
            else{
               showV1()
            }
        }
    }
    /**
     * 适配器为空时先创建
     */
    override val adapters: List<LayoutViewAdapter>
        get(){
            if(cardAdapters.isEmpty()){
                createAdapters()
            }
           return cardAdapters
        }
    override val layoutExtra: LayoutBinderExtra? = null
    override fun getMultiViewType(position: Int): Int {
        return super<ILayoutBinder>.getMultiViewType(position)
    }
    /**
     * 当前曝光点的有效比例，可以直接return如0.3f或0.5f，返回null则不处理
     * [onValidExpose]
     */
    open val validExposeRate: Float? = null
    /**
     * 默认实现,可以在内部做lifecycle达标控制，如果类型中的状态够直接满足时(0.5f)可以直接用UI逻辑,否则都要配合lifecycle在子Card中来实现
     * @return null为不处理，false为无效曝光，true为有效曝光
     */
    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray, //曝光元素在窗口的位置
        recyclerView: View,//外部RecyclerView的根View
        rvLocInWindow: IntArray,//外部RecyclerView的根View在窗口的位置
        startOffset: Int,//外部RecyclerView的根View可见内容的其实位置
        endOffset: Int//外部RecyclerView的根View可见内容的结束位置
    ): Boolean? {
        // Without a rate, ExposeUtil is never consulted.
        val rate = validExposeRate ?: return null
        return ExposeUtil.isValidExpose(
            itemView,
            itemLocInWindow,
            recyclerView,
            rvLocInWindow,
            startOffset,
            endOffset,
            rate
        )
    }

    override fun notifyChange(position: Int) {
        super.notifyChange(position)
        // Besides the base handling, only the main adapter redraws that position; the header
        // adapter is not notified.
        viewAdapter?.notifyPositionChanged(position)
    }

    protected open fun notifyChange(){
        val count = itemCount
        // An empty card sends no range change.
        if(count<=0){
            return
        }
        viewAdapter?.notifyRangeChanged(0,count)
    }
    /**
     * 通知数据改变，子类可重写改变刷新方式
     */
    protected open fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        log(
            "legotest",
            id,
            key,
            "[notifyItemRangeChanged]",
            positionStart, itemCount
        )
        viewAdapter?.notifyRangeChanged(positionStart, itemCount)
    }
    /**
     * 通知数据添加，子类可重写改变刷新方式
     */
    protected open fun notifyItemRangeInsert(positionStart: Int, itemCount: Int) {
        log(
            "legotest",
            id,
            key,
            "[notifyItemRangeInsert]",
            positionStart, itemCount
        )
        // Empty ranges and negative starts never reach the adapter.
        if(itemCount<=0){
            return
        }
        if(positionStart<0){
            return
        }
        viewAdapter?.notifyRangeInserted(positionStart,itemCount)
    }
    override fun onBindLayoutView(layoutView: View) {

    }

    override fun onCreate() {
        super.onCreate()
        val currentItemCount = itemCount
        lastItemCount = currentItemCount
        // The header starts from the same count the card has at creation.
        headerAdapter?.initItemCount(currentItemCount)
        showInvoked = false
    }

    override fun onDetachPage() {
        super.onDetachPage()
        // -1 never equals a real count, so the next show cannot hit the empty-to-empty skip in
        // showV1, and in modes 0 and 2 afterDataRefresh sees any count as changed.
        lastItemCount = -1
    }
    override fun onUnBindLayoutView(layoutView: View) {

    }

    override fun onValidExpose(position: Int) {

    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    }
    override fun refresh() {
        super.refresh()
        /*如果直接show的不自动*/
        showInvoked = false
        headerBinder?.refresh()
        // Saves the count before new data arrives, which notifyMode 2 compares against in show.
        lastCountWhenRefresh = itemCount
    }
    override fun setAttachedState(isAttached: Boolean) {
        isAttachState = isAttached
    }

    fun setHeader(headerBinder: AbstractLayoutBinder) {
        this.headerBinder = headerBinder
    }

    override fun show() {
        super.show()
        // Set before notifying so that afterDataRefresh no longer triggers its own show.
        showInvoked = true
        if(layoutConfig?.notifyMode()==2){
            refreshPoorNotifyShow()
        }
        else{
            showV1()
        }
    }
    fun notifyDataChange(){
        log("legotest",id,key,"[notifyDataChange]")
        notifyV1()

    }
    /**
     * 滚动到布局项
     */
    fun smoothScrollToPosition(position: Int,pxOffset:Int=0){
       (parent as? LegoRecyclerView)?.smoothScrollToPosition(viewAdapter,position,pxOffset)
    }

    /**
     * 通知头部更新
     */
    fun updateHeader(){
        // Refreshes only the header adapter; the main adapter gets no notification.
        headerAdapter?.update()
    }
}
