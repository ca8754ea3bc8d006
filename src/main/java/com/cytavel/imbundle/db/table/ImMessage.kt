package com.cytavel.imbundle.db.table

import com.cytavel.imbundle.db.ImDatabase
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * One IM message, sent or received. [data] is the message body as JSON (its shape depends on
 * [type]); [localState] 0 sending, 1 sent, 2 failed; [localRead] 1 once read here.
 */
@Table(database = ImDatabase::class, name = "im_message")
class ImMessage : BaseModel() {
    @PrimaryKey(autoincrement = true)
    @Column
    var id: Long = 0
    @Column
    var msgId: String? = null
    @Column
    var type: Int = 0
    @Column
    var data: String? = null
    @Column
    var bizType: Int = 0
    @Column
    var fromUserGuid: String? = null
    @Column
    var toUserGuid: String? = null
    @Column
    var myUserGuid: String? = null
    @Column
    var nickName: String? = null
    @Column
    var avatarUrl: String? = null
    @Column
    var avatarIndex: Int = 0
    @Column
    var fromNickname: String? = null
    @Column
    var fromAvatarUrl: String? = null
    @Column
    var fromAvatarIndex: Int = 0
    @Column
    var toNickName: String? = null
    @Column
    var toAvatarUrl: String? = null
    @Column
    var toAvatarIndex: Int = 0
    @Column
    var passengerOrderGuid: String? = null
    @Column
    var driverOrderGuid: String? = null
    @Column
    var ts: Long = 0
    @Column
    var msgTime: Long = 0
    @Column
    var localState: Int = 0
    @Column
    var localRead: Int = 0
    @Column
    var readReceipt: Int = 0
    @Column
    var ignore: Boolean = false
    @Column
    var implicit: Boolean? = null
    @Column
    var quickMsgType: Int = 0
    @Column
    var showTime: Boolean = false
    @Column
    var os: String? = null

    /** The other user of the conversation this message belongs to (seen from [myUserGuid]). */
    fun peerGuid(): String? = if (fromUserGuid == myUserGuid) toUserGuid else fromUserGuid
}
