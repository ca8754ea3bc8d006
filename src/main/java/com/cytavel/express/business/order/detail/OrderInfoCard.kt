/*
 * Binds the order-information part of the activity's layout to an OrderInfoViewModel taken from
 * the activity's own ViewModelStore, so other code asking that store for the same class gets the
 * same instance. Once the card is registered as a lifecycle observer, onCreate attaches LiveData
 * observers that fill in the comment, order number and receive code, and show or hide the
 * receive-code block by status. It also wires two copy buttons, which read from orderDetail rather
 * than from the observed fields.
 */
package com.cytavel.express.business.order.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cytavel.express.business.order.detail.vm.OrderInfoViewModel
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R

class OrderInfoCard(private val activity: AppCompatActivity) :
    LifecycleOwner by activity,
    ViewModelStoreOwner by activity,
    DefaultLifecycleObserver {

    /**
     * Lazy, so the provider is built on first use in onCreate; `this` delegates
     * ViewModelStoreOwner to the activity, which sets the view model's scope.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(OrderInfoViewModel::class.java) }

    /**
     * Views are found by ID in the activity, so its content view must already contain them when
     * this runs; observers follow the activity's lifecycle through the LifecycleOwner delegation.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        viewModel.commentContent.observe(this, Observer {
            // A null or empty list shows a fixed placeholder; otherwise entries are joined with a
            // full-width semicolon, so ["a", "b"] becomes "a；b".
            if (it.isNullOrEmpty()) {
                activity.findViewById<TextView>(R.id.tvComment).text = "无"
            } else {
                activity.findViewById<TextView>(R.id.tvComment).text = it.joinToString("；")
            }
        })

        viewModel.orderGuid.observe(this, Observer {
            activity.findViewById<TextView>(R.id.tvOrderNumber).text = it
        })

        activity.findViewById<TextView>(R.id.tvOrderGuidCopy).setOnClickListener { copyOrderGuid(it) }

        viewModel.goodsVerifyCode.observe(this, Observer {
            activity.findViewById<TextView>(R.id.tvReceiveCode).text = it
        })

        activity.findViewById<TextView>(R.id.tvReceiveCodeCopy).setOnClickListener { copyGoodsVerifyCode(it) }

        viewModel.status.observe(this, Observer {
            // The receive code is only shown for these order statuses
            if (it == 40 || it == 50 || it == 55 || it == 60) {
                activity.findViewById<ConstraintLayout>(R.id.clReceiveCode).show()
            } else {
                activity.findViewById<ConstraintLayout>(R.id.clReceiveCode).hide()
            }
        })
    }

    private fun copyOrderGuid(view: View) {
        // Nothing is copied and no toast is shown unless orderDetail holds a value with a non-null
        // orderGuid.
        viewModel.orderDetail.value?.orderGuid?.let {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("", "【速达快递】订单号$it")
            clip?.let { clipboard.primaryClip = it }
            HMUIToast.toast(activity, "复制成功")
        }
    }

    private fun copyGoodsVerifyCode(view: View) {
        // The code comes from goodsInfo inside orderDetail; the clipboard is left unchanged when
        // any link in that chain is null.
        viewModel.orderDetail.value?.goodsInfo?.goodsVerifyCode?.let {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("", "【速达快递】收件码$it")
            clip?.let { clipboard.primaryClip = it }
        }
        HMUIToast.toast(activity, "复制成功")
    }

    companion object {
        const val TAG = "GoodsInfoCard"
    }
}
