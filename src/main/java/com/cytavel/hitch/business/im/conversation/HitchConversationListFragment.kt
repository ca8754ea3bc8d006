package com.cytavel.hitch.business.im.conversation

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.db.table.ImMessage
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * The user's hitch conversations, newest first; a tap opens the chat. Its view is a frame whose
 * first child is the list (hosts restyle that list).
 */
class HitchConversationListFragment : BaseFragment() {

    private val adapter = ConversationAdapter()

    private val listener = object : HitchImMessageListener {
        override fun onReceived(msg: ImMessage) {
            view?.post { refresh() }
        }

        override fun onMessageCountChanged() {
            view?.post { refresh() }
        }
    }

    override fun getContentViewId(): Int = R.layout.hitch_fragment_conversation_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rvConversationList)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        adapter.setEmptyView(R.layout.hitch_empty_view_conversation, list)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { openChat(it) }
        }
        ImManager.addListener(listener)
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onDestroyView() {
        ImManager.removeListener(listener)
        super.onDestroyView()
    }

    private fun refresh() {
        adapter.setNewData(ImData.getConversationList().toMutableList())
    }

    private fun openChat(conversation: ImConversation) {
        val ctx = context ?: return
        // the trip the chat is about, as its newest message that names one carries it
        val trip = ImData.getMessages(conversation.userGuid).lastOrNull { !it.passengerOrderGuid.isNullOrEmpty() }
        lifecycleScope.launch {
            // the chat is the driver's when the signed-in user drives that trip; it opens with the trip, as from the trip page
            val info = trip?.let { HitchImRepo.getImOrderInfo(it.passengerOrderGuid ?: "", 1).data }
            HitchChatActivity.start(ctx, HitchImDataEntity().apply {
                targetUserId = conversation.userGuid ?: ""
                targetUserName = conversation.nickname ?: ""
                orderId = trip?.passengerOrderGuid ?: ""
                driverOrderId = trip?.driverOrderGuid ?: ""
                userRole = if (info?.driverInfo?.driverId == ImManager.getUserId()) 2 else 1
                paxOrderDetail = info
            })
        }
    }

    private class ConversationAdapter :
        BaseQuickAdapter<ImConversation, BaseViewHolder>(R.layout.hitch_item_conversation) {
        override fun convert(helper: BaseViewHolder, item: ImConversation) {
            helper.setText(R.id.tvConversationName, item.nickname ?: "")
            // the newest message, as a text's body carries it
            helper.setText(R.id.tvConversationLast, try {
                JSONObject(item.lastMessage ?: "").optString("content")
            } catch (e: JSONException) {
                ""
            })
            helper.setText(R.id.tvConversationUnread, item.unread.toString())
            helper.setGone(R.id.tvConversationUnread, item.unread > 0)
        }
    }
}
