/*
 * Shows a list of NewBloodEntity items as fixed-size image tiles. setData replaces the list and
 * redraws everything. onCreateViewHolder builds a bare ImageView sized from dp values computed
 * once, and onBindViewHolder loads the item's picture into it. Tapping a tile first reports a
 * click event with the item's fields, then opens the item's link in a web page.
 */
package com.cytavel.homepage.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.homepage.model.NewBloodEntity
import com.cytavel.imageloader.loadImage
import com.cytavel.publicbundle.utils.DeviceUtil

class NewBloodAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Filled only by setData, which clears it first, so it holds exactly the last list given.
     */
    private var items = mutableListOf<NewBloodEntity>()
    /**
     * Pixel sizes from 154dp by 110dp, computed on the first onCreateViewHolder and reused after
     * that; 0 means not yet computed.
     */
    private var itemWidth = 0
    private var itemHeight = 0
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position outside the current list binds nothing and leaves the view as it was.
        if (position >= 0 && position < items.size) {
            val item = items[position]
            (holder.itemView as? ImageView)?.let { image ->
                image.setOnClickListener {
                    // Reports the position as it was at bind time, then opens the link.
                    reportItemClick(position,item)
                    WebStarter.with(image.context).setUrl(item.link).start()
                }
                image.loadImage(item.picUrl)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (itemWidth == 0) {
            itemWidth = DeviceUtil.dp2px(parent.context, 154f)
        }
        if (itemHeight == 0) {
            itemHeight = DeviceUtil.dp2px(parent.context, 110f)
        }
        // The holder's itemView is the ImageView itself, which is why onBindViewHolder casts
        // itemView to ImageView.
        return object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(itemWidth, itemHeight)
        }) {}
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setData(data: List<NewBloodEntity>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    private fun reportItemClick(index: Int, entity: NewBloodEntity) {
        // Uses fixed event names and adds the link, position and placement fields of the entity
        // before passing the event to the shared tracker.
        val ubt = ClickButtonEvent(
            "platform",
            "app_home_new",
            "platform_show"
        )
        ubt.putBusinessInfo("element_link", entity.link)
        ubt.putBusinessInfo("service_order", index)
        ubt.putBusinessInfo("service_name", entity.businessName)
        ubt.putBusinessInfo("third_business_key", entity.third_business_key)
        ubt.putBusinessInfo("media", entity.media)
        ubt.putBusinessInfo("creativeId", entity.creativeId)
        ubt.putBusinessInfo("slotId", entity.slotId)
        HiUBT.getInstance().track(ubt)
    }
}
