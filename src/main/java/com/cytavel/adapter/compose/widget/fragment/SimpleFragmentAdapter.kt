package com.cytavel.adapter.compose.widget.fragment

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.SimpleViewHolder

/**
 * Shows one fragment as a single list item: the item is a container with its own id, and the
 * fragment is added to it the first time it is bound.
 */
class SimpleFragmentAdapter(
    private val activity: AppCompatActivity,
    private val fragment: Fragment
) : RecyclerView.Adapter<SimpleViewHolder>() {

    private val containerId = android.view.View.generateViewId()

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val container = FrameLayout(parent.context).apply {
            id = containerId
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return SimpleViewHolder(container)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val manager = activity.supportFragmentManager
        if (manager.isStateSaved || activity.isFinishing) return
        if (fragment.isAdded) {
            // The fragment's view moves into this holder's container when it was shown elsewhere.
            val view = fragment.view ?: return
            if (view.parent !== holder.itemView) {
                (view.parent as? ViewGroup)?.removeView(view)
                (holder.itemView as ViewGroup).addView(view)
            }
            return
        }
        holder.itemView.post {
            if (!fragment.isAdded && !manager.isStateSaved && holder.itemView.isAttachedToWindow) {
                manager.beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss()
            }
        }
    }
}
