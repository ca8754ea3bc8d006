/*
 * Sub card that never touches adapters itself: show and notifyChange only hand the card to the
 * ISubCardChangeListener, so nothing happens until a listener is set. Two sub cards are equal when
 * their ids match, whatever their subclass, and hashCode follows the id, so they act as one entry
 * in sets and maps. It also keeps its attach state and answers valid-exposure checks from
 * validExposeRate.
 */
package com.cytavel.library.lego

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.library.lego.core.LayoutBinderExtra
import com.cytavel.library.lego.core.Module
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.protocol.ISubCard
import com.cytavel.library.lego.protocol.ISubCardChangeListener
import com.cytavel.library.lego.support.expose.ExposeUtil

/**
 * package: com.cytavel.library.lego
 * description:二级卡片类
 */
abstract class SubCard : Module(), ISubCard {
    /**
     * Owner that gets show and change events; while it is null those events are dropped.
     */
    override var changeListener: ISubCardChangeListener? = null
    private var isAttachState = false

    /**
     * Left empty, so a data refresh never calls show here.
     */
    override fun afterDataRefresh() {

    }
    override fun show() {
        changeListener?.onSubCardShow(this)
    }

    override fun notifyChange() {
        changeListener?.onSubCardChanged(this)
    }
    /**
     * id相同即认为是同一个元素
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is SubCard) return false
        // Only the ids are compared, so instances of different subclasses with the same id are
        // equal.
        return id == other.id
    }

    /**
     * 默认哈希值, id
     */
    override fun hashCode(): Int {
        // Based on the id alone so that equal sub cards share a hash.
        return id.hashCode()
    }
    override val isAttached:Boolean
        get() = isAttachState
    override fun onBindLayoutView(layoutView: View) {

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


    override fun setAttachedState(isAttached: Boolean) {
        isAttachState = isAttached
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
        // Without a rate, no position check runs at all.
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
    override val perf: IModulePerformance
        get() = performance
    override val layoutExtra: LayoutBinderExtra? = null
    override fun getMultiViewType(position: Int) = super<ISubCard>.getMultiViewType(position)
}
