package com.cytavel.imbundle.db.table

import com.cytavel.imbundle.db.ImDatabase
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

/** The conversation of the signed-in user ([myUserGuid]) with one other user ([userGuid]). */
@Table(database = ImDatabase::class, name = "im_conversation")
class ImConversation : BaseModel() {
    /** myUserGuid + "_" + userGuid */
    @PrimaryKey
    @Column
    var key: String? = null
    @Column
    var myUserGuid: String? = null
    @Column
    var userGuid: String? = null
    @Column
    var nickname: String? = null
    @Column
    var avatarUrl: String? = null
    @Column
    var avatarIndex: Int = 0
    @Column
    var bizType: Int = 0
    /** The newest message's body and time. */
    @Column
    var lastMessage: String? = null
    @Column
    var lastType: Int = 0
    @Column
    var ts: Long = 0
    @Column
    var unread: Int = 0
}
