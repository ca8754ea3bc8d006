package com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.VipTaskEntity
import com.jingyao.freight.R

/**
 * A list of growth tasks: "do it" starts a task, "claim" takes its reward (through the page).
 */
abstract class VipTasksFragment : Fragment() {

    private var container: LinearLayout? = null
    private var tasks: List<VipTaskEntity>? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.vip_fragment_tasks, parent, false)
        container = root.findViewById(R.id.vipTaskContainer)
        render()
        return root
    }

    fun setTasks(list: List<VipTaskEntity>?) {
        tasks = list
        render()
    }

    /** Shows the tasks again (after the page came back into sight). */
    fun refresh() = render()

    private fun render() {
        val box = container ?: return
        box.removeAllViews()
        tasks.orEmpty().forEach { task ->
            val row = LayoutInflater.from(box.context).inflate(R.layout.vip_item_task, box, false)
            row.findViewById<TextView>(R.id.vipTaskTitleTv).text = task.title
            row.findViewById<TextView>(R.id.vipTaskDescTv).text = task.desc
            val button = row.findViewById<TextView>(R.id.vipTaskButtonTv)
            button.text = task.buttonText
            button.isEnabled = task.status != STATUS_TAKEN
            button.setOnClickListener {
                val guid = task.taskGuid ?: return@setOnClickListener
                val page = activity as? VipCenterActivity ?: return@setOnClickListener
                if (task.status == STATUS_DONE) page.claimTask(guid) else page.startTask(guid)
            }
            box.addView(row)
        }
    }

    companion object {
        const val STATUS_DONE = 1
        const val STATUS_TAKEN = 2
    }
}

class VipDailyTasksFragment : VipTasksFragment()

class VipSurpriseTasksFragment : VipTasksFragment()
