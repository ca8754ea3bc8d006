package com.cytavel.homepage.adapter

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.SimpleViewHolder


/**
 * Each holder wraps one of the prebuilt views in viewList rather than an inflated layout.
 */
class OrderViewAdapter(private val viewList: List<View?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var currentView: View? = null

    companion object {
        private val resources: Resources
            get() = Resources.getSystem()

        fun dpToPx(dp: Float): Int {
            // Rounds up, e.g. 62dp at density 2.0 gives 124 px.
            return Math.ceil((dp * resources.displayMetrics.density).toDouble()).toInt()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       bindHolder(holder as SimpleViewHolder, position)
    }

    fun bindHolder(holder: SimpleViewHolder, position: Int) {
        val view = holder.itemView
        val layoutParams = view.layoutParams
        // With several views each row is the screen width less 62dp; a single view fills the
        // parent.
        if (viewList.size > 1) {
            layoutParams?.width = resources.displayMetrics.widthPixels - dpToPx(62F)
        } else {
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createHolder(viewGroup, i)
    }

    fun createHolder(viewGroup: ViewGroup, i: Int): SimpleViewHolder {
        // Depends on getItemViewType having just stored the view for this position; throws if that
        // view is null.
        return SimpleViewHolder(requireNotNull(currentView))
    }

    // Remembers the view so that createHolder can wrap it; the view type is the view's identity hash, so each view keeps its own type wherever it moves.
    override fun getItemViewType(position: Int): Int {
        val view = viewList[position]
        currentView = view
        // Not the position: after a sort or a removal a holder of that type would wrap another view.
        return System.identityHashCode(view)
    }

    override fun getItemCount(): Int {
        return viewList.size
    }
}
