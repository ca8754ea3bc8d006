/*
 * Shows up to three custom tasks in a RecyclerView and gives each a look that depends on how many
 * tasks there are in total. updateData stores the list and the "more" URL. onCreateViewHolder
 * builds each row's view, and onBindViewHolder fills it in, hands button state and taps to the
 * presenter, and reports tracking events. The adapter is also the presenter's view: the presenter
 * calls afterAcceptTask and afterReceiveAwards back on it. The presenter is created on first use
 * from the context and coroutineSupport held at that moment.
 */
package com.cytavel.homepage.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.compose.presenter.GetCustomTaskPresenter
import com.cytavel.homepage.compose.presenter.GetCustomTaskPresenterImpl
import com.cytavel.homepage.model.GetCustomTaskItemEntity
import com.cytavel.imageloader.loadImage
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R

class GetCustomTaskAdapter(
    var context: Context?,
    var coroutineSupport: CoroutineSupport
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    GetCustomTaskPresenter.IView {

    /**
     * Built on the first inflate, from whatever context is set at that time.
     */
    private val inflater by lazy { LayoutInflater.from(context) }

    private val presenter by lazy {
        GetCustomTaskPresenterImpl(context, coroutineSupport, this)
    }


    // The layout is chosen by how many tasks there are
    override fun getItemViewType(position: Int): Int {
        // Every row gets the same type, the full list size, even when only three rows are shown.
        // For example, 2 tasks give type 2, the half-width layout, and 5 tasks give type 5, which
        // falls to the else branch.
        return tasks.size
    }

    private var moreUrl: String? = null

    /**
     * A full refresh is used because a change in list size changes the view type of every row, not
     * just the rows that were added or removed.
     */
    fun updateData(list: List<GetCustomTaskItemEntity>, url: String?) {
        this.moreUrl = url

        tasks.clear()
        tasks.addAll(list)
        notifyDataSetChanged()


    }

    /**
     * Holds every task given, but getItemCount shows at most the first three.
     */
    val tasks = mutableListOf<GetCustomTaskItemEntity>()

    private var itemWidth = 0

    /**
     * For example, 5 tasks show 3 rows, while getItemViewType still reports 5.
     */
    override fun getItemCount(): Int {
        if (tasks.size > 3) {
            return 3
        }
        return tasks.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        when (viewType) {
            // A single task uses its own layout with the largest title, 16sp.
            1 -> {
                val itemView = inflater.inflate(
                    R.layout.homepage_view_get_custom_task_single_item,
                    parent, false
                )
                val taskTitle = itemView.findViewById<AppCompatTextView>(R.id.taskTitle)
                taskTitle.paint.isFakeBoldText = true
                taskTitle.textSize = 16f
                val taskBonus = itemView.findViewById<AppCompatTextView>(R.id.taskBonus)
                taskBonus.paint.isFakeBoldText = true
                val taskContent = itemView.findViewById<AppCompatTextView>(R.id.taskContent)
                taskContent.paint.isFakeBoldText = true
                viewHolder = object : RecyclerView.ViewHolder(itemView) {}
            }
            2 -> {
                // The width is computed once and reused by later two-task holders. For example,
                // with a 1080px screen and 3x density, (1080 - 36*4 - 12) / 2 = 462px, so two rows
                // plus margins fill the screen width.
                if (itemWidth == 0) {
                    itemWidth = (HomeCache.getScreenWidth() - DeviceUtil.dp2px(
                        parent.context,
                        12f
                    ) * 4 - DeviceUtil.dp2px(parent.context, 4f)) / 2
                }
                val itemView = inflater.inflate(
                    R.layout.homepage_view_get_custom_task_item,
                    parent, false
                )
                val layoutParams = itemView.layoutParams

                // Overrides the layout file's width so that the two rows split the screen, and
                // lets the height follow the content.
                layoutParams.width = itemWidth
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

                itemView.layoutParams = layoutParams

                val taskTitle = itemView.findViewById<AppCompatTextView>(R.id.taskTitle)
                taskTitle.paint.isFakeBoldText = true
                taskTitle.textSize = 14f
                val taskBonus = itemView.findViewById<AppCompatTextView>(R.id.taskBonus)
                taskBonus.paint.isFakeBoldText = true
                val taskContent = itemView.findViewById<AppCompatTextView>(R.id.taskContent)
                taskContent.paint.isFakeBoldText = true
                viewHolder = object : RecyclerView.ViewHolder(itemView) {}
            }
            // Three tasks share the two-task layout but keep the width from the layout file and
            // use a 12sp title.
            3 -> {

                val itemView = inflater.inflate(
                    R.layout.homepage_view_get_custom_task_item,
                    parent, false
                )
                val taskTitle = itemView.findViewById<AppCompatTextView>(R.id.taskTitle)
                taskTitle.paint.isFakeBoldText = true
                taskTitle.textSize = 12f
                val taskBonus = itemView.findViewById<AppCompatTextView>(R.id.taskBonus)
                taskBonus.paint.isFakeBoldText = true
                val taskContent = itemView.findViewById<AppCompatTextView>(R.id.taskContent)
                taskContent.paint.isFakeBoldText = true
                viewHolder = object : RecyclerView.ViewHolder(itemView) {}
            }
            else -> {
                // Reached for zero tasks or for more than three; in the second case only three
                // rows are bound.
                val itemView = inflater.inflate(
                    R.layout.homepage_view_get_custom_task_item,
                    parent, false
                )
                val taskTitle = itemView.findViewById<AppCompatTextView>(R.id.taskTitle)
                taskTitle.paint.isFakeBoldText = true
                taskTitle.textSize = 12f

                val taskBonus = itemView.findViewById<AppCompatTextView>(R.id.taskBonus)
                taskBonus.paint.isFakeBoldText = true
                val taskContent = itemView.findViewById<AppCompatTextView>(R.id.taskContent)
                taskContent.paint.isFakeBoldText = true

                viewHolder = object : RecyclerView.ViewHolder(itemView) {}
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // position is below getItemCount, so it always falls within tasks.
        val model = tasks[position]
        val itemView = holder.itemView
        itemView.findViewById<AppCompatTextView>(R.id.taskTitle).text = model.title
        itemView.findViewById<AppCompatTextView>(R.id.taskContent).run {
            // With no expiry date the subtitle is shown in one color; otherwise the expiry text
            // replaces it in a different color.
            if (model.expireDate == null) {
                this.text = model.subTitle
                this.setTextColor(Color.parseColor("#7F4622"))
            } else {
                this.text = model.expireDate
                this.setTextColor(Color.parseColor("#FE6B3B"))
            }
        }
        // Every row opens the same moreUrl, read when the tap happens, so a later updateData
        // changes the target.
        itemView.findViewById<AppCompatTextView>(R.id.taskContent).setOnClickListener {
            presenter.startUrlCheckLogin(moreUrl)
        }
        itemView.findViewById<AppCompatTextView>(R.id.taskBonus).text = model.guideAwardDesc
        // The button and the image are looked up with a null-safe call, so a layout without them
        // simply skips this step.
        itemView.findViewById<AppCompatTextView>(R.id.actionBtn)?.run {
            text = model.buttonName
            // Sets the button's state from the task before any tap; afterAcceptTask calls this
            // again to refresh it.
            presenter.changeBtnStatus(this, model)
            setOnClickListener {
                // The presenter acts first, then the tap is reported using the position captured
                // at bind time.
                presenter.actBaseTaskStatus(this, model)
                reportClickEvent(model, position)
            }
        }
        itemView.findViewById<AppCompatImageView>(R.id.taskImage)?.run {
            loadImage(model.picUrl)
        }
        // Fires on every bind, so scrolling back or calling notifyDataSetChanged reports the same
        // task again.
        reportExposeEvent(model, position)


    }

    /**
     * Sends a click tracking event with the task's link, button text, row position and business
     * name.
     */
    private fun reportClickEvent(model: GetCustomTaskItemEntity, position: Int) {
        ClickButtonEvent(
            "platform"
            , "app_home_new"
            , "platform_task"
        ).apply {
            putBusinessInfo("element_link", model.buttonLink)
            putBusinessInfo("service_button", model.buttonName)
            putBusinessInfo("service_order", position)
            putBusinessInfo("service_name", model.businessName)
        }.run {
            HiUBT.getInstance().track(this)
        }
    }

    /**
     * Sends an expose tracking event with the row position, button text and business name.
     */
    private fun reportExposeEvent(model: GetCustomTaskItemEntity, position: Int) {
        ExposeEvent(
            "platform", "app_home_new"
            , "platform_task", "platform_task", 1
        ).apply {
            putBusinessInfo("service_order", position)
            putBusinessInfo("service_button", model.buttonName)
            putBusinessInfo("service_name", model.businessName)
        }.run {
            HiUBT.getInstance().track(this)
        }
    }

    /**
     * Called back by the presenter after a task is accepted; it recomputes the button's state.
     */
    override fun afterAcceptTask(textView: AppCompatTextView, task: GetCustomTaskItemEntity) {
        presenter.changeBtnStatus(textView, task)
    }

    /**
     * Shows the success toast only while a context is still set.
     */
    override fun afterReceiveAwards(textView: AppCompatTextView, task: GetCustomTaskItemEntity) {
        context?.run {
            HMUIToast.toastSuccess(this, getString(R.string.homepage_get_coupon_success))
        }
    }

}
