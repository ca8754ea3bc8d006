package com.cytavel.freight.grabOrder.ui.state

import com.cytavel.mvi.core.UIState

import java.io.Serializable

/**
 * 公告信息
 * type: 类型
 */
data class GrabOrderBulletinBoardState(
    val type: String? = null,
    val bulletinBoardList: FreightGrabOrderBaseBulletinBoardList? = null
): UIState, Serializable
