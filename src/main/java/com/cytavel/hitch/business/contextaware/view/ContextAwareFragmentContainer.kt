package com.cytavel.hitch.business.contextaware.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.adapter.compose.BaseSimpleView
import com.cytavel.hitch.business.contextaware.model.ContextAwareTabListEntity

/**
 * The hitch scene-aware map section of the composed home (module "homepage_fourWheel_recommend"): a
 * [ContextAwareFragment] in a frame of its own, fed with the module's tab data.
 */
class ContextAwareFragmentContainer : BaseSimpleView() {

    private var fragment: ContextAwareFragment? = null

    override fun onViewCreate(): View = FrameLayout(context ?: error("not attached")).apply {
        id = View.generateViewId()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewAttach() {
        super.onViewAttach()
        if (fragment != null) return
        val manager = requireAppcompatActivity().supportFragmentManager
        val tag = TAG + mView.id
        val added = manager.findFragmentByTag(tag) as? ContextAwareFragment
        fragment = added ?: ContextAwareFragment().also {
            manager.beginTransaction().replace(mView.id, it, tag).commitNowAllowingStateLoss()
        }
        fragment?.onRefresh(tabData())
    }

    override fun onDataRefresh() {
        super.onDataRefresh()
        fragment?.onRefresh(tabData())
        refreshComplete()
    }

    private fun tabData(): ContextAwareTabListEntity? = try {
        _ModuleData?.let { gs.fromJson(gs.toJson(it), ContextAwareTabListEntity::class.java) }
    } catch (e: Exception) {
        null
    }

    override fun onDestroy() {
        fragment?.let { f ->
            try {
                f.parentFragmentManager.beginTransaction().remove(f).commitNowAllowingStateLoss()
            } catch (e: Exception) {
                // the page is going away: the fragment goes with it
            }
        }
        fragment = null
        super.onDestroy()
    }

    private companion object {
        const val TAG = "ContextAwareFragmentContainer"
    }
}
