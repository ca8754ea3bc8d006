/*
 * Shows one lesson image per row, loaded from LessonItem.imageUrl.
 */
package com.cytavel.hitch.business.securitycenter.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.securitycenter.model.entity.LessonItem
import com.cytavel.hitch.utils.loadImage
import com.jingyao.freight.R

class HitchSecurityLessonsAdapter : BaseQuickAdapter<Any,BaseViewHolder>(R.layout.hitch_item_security_center_lessons){
    override fun convert(holder: BaseViewHolder?, item: Any?) {
        // Any non-null item that is not a LessonItem throws ClassCastException.
        bindLesson(holder,item as LessonItem?)
    }

    protected fun bindLesson(holder: BaseViewHolder?, item: LessonItem?) {
        val ivLesson = holder?.getView<ImageView>(R.id.ivLesson)
        // Both a null item and a null URL clear the image, so a recycled row never keeps a stale
        // picture.
        item?.let {
            it.imageUrl?.let { imageUrl->
                ivLesson?.loadImage(imageUrl)
            }?:let {
                ivLesson?.setImageDrawable(null)
            }
        }?: let {
           ivLesson?.setImageDrawable(null)
        }
    }
}
