package com.cytavel.userbundle.business.mev2.model

/** The profile module of the "me" page: who the user is, and the menus beside the name. */
data class MyProfileEntity(
    val nickName: String? = null,
    val avatar: String? = null,
    val mobile: String? = null,
    val headerMenuList: List<MyProfileHeaderMenuEntity>? = null
)
