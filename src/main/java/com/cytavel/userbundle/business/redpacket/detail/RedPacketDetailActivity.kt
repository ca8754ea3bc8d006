package com.cytavel.userbundle.business.redpacket.detail

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.redpacket.model.RedPacketRecordsAction
import com.cytavel.userbundle.business.redpacket.model.RedPacketService
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The red packet records (route "/red_packet_detail"); a failed one explains why when tapped.
 */
class RedPacketDetailActivity : BaseBackActivity() {

    override fun getContentView(): Int = R.layout.user_activity_red_packet_detail

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun init() {
        super.init()
        setTitle(R.string.user_red_packet_detail_title)
        coroutine.launch {
            val response = UserNetClient.createService(RedPacketService::class.java)
                .getRecords(RedPacketRecordsAction()).await()
            if (!response.isSuccess) {
                showError(response.msg)
                return@launch
            }
            val list = findViewById<LinearLayout>(R.id.redPacketRecordList)
            findViewById<TextView>(R.id.redPacketRecordEmpty).visibility =
                if (response.data.isNullOrEmpty()) android.view.View.VISIBLE else android.view.View.GONE
            response.data.orEmpty().forEach { record ->
                val row = LayoutInflater.from(this@RedPacketDetailActivity)
                    .inflate(R.layout.user_item_red_packet_record, list, false)
                row.findViewById<TextView>(R.id.redPacketRecordTitle).text = record.title
                row.findViewById<TextView>(R.id.redPacketRecordAmount).text = record.amount
                row.findViewById<TextView>(R.id.redPacketRecordTime).text = record.time
                if (!record.failReason.isNullOrEmpty()) {
                    row.setOnClickListener { ReasonDialog(this@RedPacketDetailActivity, record.failReason, record.ruleUrl).show() }
                }
                list.addView(row)
            }
        }
    }
}
