/*
 * Feeds a horizontal banner with image URLs and shows one or zero items as they are. With two or
 * more it reports Integer.MAX_VALUE items and maps every adapter position back to a real index
 * with modulo, so the list never runs out. Each page is a full-size AdvertImageView that loads its
 * URL with a rounded placeholder strategy and reports the real index to pagerClickListener.
 */
package com.cytavel.userbundle.business.redpacket.sourceview

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadImage
import com.jingyao.freight.R

class BannerAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<String>()
    var pagerClickListener: RedPacketSourceView.OnPagerClickListener? = null

    fun setItems(dataSource: ArrayList<String>) {
        items.clear()
        items.addAll(dataSource)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // With two or more URLs the virtual count lets scrolling continue almost without end. For
        // example, with 3 items, position 1000 maps to index 1000 % 3 = 1.
        return if (items.size < 2) {
            items.size
        } else Integer.MAX_VALUE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageView = holder.itemView as ImageView
        imageView.setOnClickListener {
            // The listener field is read when the click happens, so the one assigned at that
            // moment receives the real index, not the virtual position.
            pagerClickListener?.onPageClick(position % items.size)
        }
        ImageStrategy.newBuilder(
            R.drawable.icon_source_default,
            R.drawable.icon_source_default
        ).radius(10).run {
            imageView.loadImage(load(items[position % items.size]))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // No view type is used, so every holder wraps the same kind of image view, which fills the
        // RecyclerView.
        val view = AdvertImageView(context)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        return object : RecyclerView.ViewHolder(view) {}
    }
}
