/*
 * A header row and an animated card list. Tapping the title row toggles the card container open or
 * closed with a height animation while the arrow icon rotates. The arrow's tag holds the open
 * state: null or true means collapsed, false means expanded. Both the animated and the instant
 * paths read and write that tag. onMeasure caches the parent specs that expanding uses to find the
 * container's full height. setCards fills the list and keeps the city data that card taps pass to
 * TransitCodeDataHolder before firing the callbacks.
 */
package com.cytavel.transitcode.business.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bumptech.glide.Glide
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.network.model.response.TransitCityCardResponse
import com.cytavel.transitcode.utils.GlideCircleTransform
import com.cytavel.transitcode.utils.preventDoubleClick
import com.cytavel.transitcode.utils.hideView
import com.cytavel.transitcode.utils.showView
import com.cytavel.transitcode.widget.TransitNoScrollRecyclerView
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.transit_view_expand_card.view.*

/**
 * 可展开卡片列表的View
 */
class TransitExpandCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Saved on every onMeasure and reused to measure the card container before it expands; they
    // stay 0 until the first measure pass.
    private var parentWidthMeasureSpec = 0
    private var parentHeightMeasureSpec = 0

    // Milliseconds shared by both height animations and the arrow rotation, so they start and
    // finish together.
    private val duration = 250L
    private val list = arrayListOf<TransitCityCardResponse.CityBusCards.Card>()
    private var rvCardListAdapter: BaseQuickAdapter<TransitCityCardResponse.CityBusCards.Card, BaseViewHolder>
    // Set by setCards; its city name and code go with every card update, and empty strings are
    // sent while it is null.
    private var allData: TransitCityCardResponse.CityBusCards? = null
    private var onToggleListener: ((Boolean) -> Unit)? = null
    var onAutoActivate: (() -> Unit)? = null
    var onCardSelect: ((Int) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.transit_view_expand_card, this)

        // toggle runs first and flips the tag, so the listener gets true when the container is now
        // opening.
        rlTitleContainer.setOnClickListener {
            toggle()
            onToggleListener?.invoke(ivIconArrow.tag == false)
        }

        // With vertical scrolling and nested scrolling off, the list lays out every item at full
        // height, so measuring the container gives the height of all cards.
        rvCardList.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }

        }
        rvCardList.isNestedScrollingEnabled = false
        rvCardList.isFocusableInTouchMode = false
        rvCardList.requestFocus()
        rvCardListAdapter = object :
            BaseQuickAdapter<TransitCityCardResponse.CityBusCards.Card, BaseViewHolder>(
                R.layout.transit_item_transit_card,
                list
            ) {
            override fun convert(helper: BaseViewHolder, item: TransitCityCardResponse.CityBusCards.Card) {
                helper.getView<TextView>(R.id.tvCardName).text = item.title
                Glide.with(context)
                    .load(item.logoUrl)
                    .transform(GlideCircleTransform(context))
                    .into(helper.getView<ImageView>(R.id.ivCardIcon))
                Glide.with(context)
                    .load(item.imageUrl)
                    .placeholder(R.drawable.transit_shape_all_gradient_gray)
                    .into(helper.getView<ImageView>(R.id.ivCardBg))

                val itemView = helper.getView<FrameLayout>(R.id.flItem)
                // Tapping a card stores it as the current card with the city data, then reports
                // its mFlag to onCardSelect.
                itemView.setOnClickListener {
                    it.preventDoubleClick()
                    TransitCodeDataHolder.updateCurrentCard(
                        context,
                        item,
                        allData?.cityName ?: "",
                        allData?.platformcityCode ?: ""
                    )
                    onCardSelect?.invoke(item.mFlag)
                }
                val tvActivate = helper.getView<TextView>(R.id.tvActivateCard)
                // Only mFlag 1 hides the activate button; any other value shows it and wires it to
                // the same card update followed by onAutoActivate.
                if (item.mFlag == 1) {
                    tvActivate.hideView()
                } else {
                    tvActivate.showView()
                    tvActivate.setOnClickListener {
                        it.preventDoubleClick()
                        TransitCodeDataHolder.updateCurrentCard(
                            context,
                            item,
                            allData?.cityName ?: "",
                            allData?.platformcityCode ?: ""
                        )
                        onAutoActivate?.invoke()
                    }
                }
            }

            // Clearing both Glide targets stops a late load for an old item from landing in a
            // reused row.
            override fun onViewRecycled(holder: BaseViewHolder) {
                super.onViewRecycled(holder)
                Glide.clear(holder.getView<ImageView>(R.id.ivCardIcon))
                Glide.clear(holder.getView<ImageView>(R.id.ivCardBg))
            }
        }
        rvCardList.adapter = rvCardListAdapter
    }


    private fun collapse(view: View) {
        // Shrinks linearly from the current measured height, e.g. 400 px at time 0.25 gives 400 -
        // 100 = 300. At the last frame the view is hidden instead of set to 0.
        val finalHeight: Int = view.measuredHeight

        val anim: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    view.hideView()
                } else {
                    val layoutParams: ViewGroup.LayoutParams = view.getLayoutParams()
                    layoutParams.height =
                        finalHeight - (finalHeight * interpolatedTime).toInt()
                    view.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        anim.duration = duration
        view.startAnimation(anim)
    }

    private fun expand(view: View) {
        // The target height comes from measuring with the cached parent specs. The height then
        // grows from 0, e.g. a 400 px target at time 0.5 gives 200, and is pinned to exactly 400
        // at the end.
        view.measure(parentWidthMeasureSpec, parentHeightMeasureSpec)
        val matchParentMeasureSpec: Int = view.measuredWidth
        val targetHeight: Int = view.measuredHeight

        view.showView()
        val anim: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    view.layoutParams.height = targetHeight
                } else {
                    view.layoutParams.height = (targetHeight * interpolatedTime).toInt()
                }
                view.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        anim.duration = duration
        view.startAnimation(anim)
    }

    private fun toggle() {
        // A null tag means the view was never toggled and counts as collapsed, so the first tap
        // expands and turns the arrow to -180 degrees.
        val rotate = if (ivIconArrow.tag == null || ivIconArrow.tag == true) {
            ivIconArrow.tag = false
            -180f
        } else {
            ivIconArrow.tag = true
            0f
        }
        if (ivIconArrow.tag == false) {
            expand(llCardContainer)
        } else {
            collapse(llCardContainer)
        }
        // The rotation runs alongside the height animation and uses the same duration.
        ivIconArrow.animate().setDuration(duration).rotation(rotate)
    }

    // Sets the collapsed state with no animation. It sets the same tag and rotation as toggle, so
    // the next title tap expands.
    fun collapse() {
        ivIconArrow.tag = true
        ivIconArrow.rotation = 0f
        llCardContainer.hideView()
        // A zero height leaves the layout truly closed rather than only hidden.
        llCardContainer.layoutParams.height = 0
        llCardContainer.requestLayout()
    }

    // Instant expand. Its height comes from the specs cached by the last onMeasure, so calling it
    // before the first measure pass measures against zero specs.
    fun expand() {
        ivIconArrow.tag = false
        ivIconArrow.rotation = -180f
        llCardContainer.showView()
        llCardContainer.measure(parentWidthMeasureSpec, parentHeightMeasureSpec)
        llCardContainer.layoutParams.height = llCardContainer.measuredHeight
        llCardContainer.requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        parentWidthMeasureSpec = widthMeasureSpec
        parentHeightMeasureSpec = heightMeasureSpec
    }

    // The list is replaced first. allData, used by card taps, is updated straight after.
    fun setCards(item: TransitCityCardResponse.CityBusCards) {
        rvCardListAdapter.replaceData(item.cardTypes)
        allData = item
    }

    fun setOnToggleListener(listener: (Boolean) -> Unit) {
        onToggleListener = listener
    }

    fun setTitle(title: String) {
        // An empty title is ignored and the current text stays.
        if (title.isNotEmpty()) {
            tvTitle.text = title
        }
    }
}
