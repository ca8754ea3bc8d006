package com.cytavel.hitch.business.order.evaluate.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.jingyao.freight.R

/** The tags of a rating: tapped on and off while rating, shown as chosen when reading one. */
class EvaluateTagsAdapter(private val context: Context, private var tags: ArrayList<EvaluateTag>) :
    RecyclerView.Adapter<EvaluateTagsAdapter.Holder>() {

    var evaluateType: Int = EvaluateType.EDIT

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setTags(texts: List<String>) {
        tags = ArrayList(texts.mapIndexed { index, s -> EvaluateTag(index, s, false) })
        notifyDataSetChanged()
    }

    /** The tags of a rating being read: all chosen. */
    fun setTagTexts(texts: List<String>) {
        tags = ArrayList(texts.mapIndexed { index, s -> EvaluateTag(index, s, true) })
        notifyDataSetChanged()
    }

    fun getSelectedTags(): ArrayList<EvaluateTag> = ArrayList(tags.filter { it.checked })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.hitch_item_evaluate_tag, parent, false) as TextView)

    override fun getItemCount(): Int = tags.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val tag = tags[position]
        holder.text.text = tag.text
        holder.text.isSelected = tag.checked
        holder.text.setOnClickListener {
            if (evaluateType != EvaluateType.EDIT) return@setOnClickListener
            tag.checked = !tag.checked
            notifyItemChanged(position)
        }
    }

    /** Space between the tags. */
    class SpaceItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val space = (context.resources.displayMetrics.density * 6).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(space, space, space, space)
        }
    }
}
