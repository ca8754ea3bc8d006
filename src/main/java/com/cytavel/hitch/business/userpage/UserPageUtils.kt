/*
 * Helpers for the user page. They map server avatar ids onto a local typed-array index, resolve
 * that index to a drawable resource id, and mask the middle digits of a phone number.
 * getAvatarResId calls normalizeAvatarIndex and reads the index from the hitch_user_avatar_arr
 * array, which has 36 entries.
 */
package com.cytavel.hitch.business.userpage

import android.content.Context
import com.jingyao.freight.R

/**
 * 将服务器返回的头像 id 转化为对应的本地头像索引
 */
fun normalizeAvatarIndex(avatarIndex: Int): Int {
    /*
    * 头像 id - 0 及其他值返回 0，即默认头像
    * 头像 id - 1~4 对应本地 0~3
    * 头像 id - 5～9 对应本地 14～18
    * 头像 id - 11～20 对应本地 4～13
    * 头像 id - 51~60 对应本地 19～28
    * 头像 id - 101~107 对应本地 29～35
    * */
    return when (avatarIndex) {
        in 1..4 -> avatarIndex - 1
        in 5..9 -> avatarIndex + 9
        in 11..20 -> avatarIndex - 7
        in 51..60 -> avatarIndex - 32
        in 101..107 -> avatarIndex - 72
        else -> 0
    }
}

/**
 * The default argument 1 maps to local index 0. If the array does not hold exactly 36 entries,
 * hitch_user_page_avatar_01 is returned instead. The typed array is recycled on both return paths.
 */
fun Context.getAvatarResId(index: Int = 1): Int {
    val avatarList = resources.obtainTypedArray(R.array.hitch_user_avatar_arr)
    if (avatarList.length() != 36 || normalizeAvatarIndex(index) !in 0..35) {
        avatarList.recycle()
        return com.jingyao.freight.R.drawable.hitch_user_page_avatar_01
    }
    // Example: server id 12 falls in 11..20 and maps to local index 5.
    val resId = avatarList.getResourceId(
        normalizeAvatarIndex(index),
        com.jingyao.freight.R.drawable.hitch_user_page_avatar_01
    )
    avatarList.recycle()
    return resId
}

/**
 * Keeps the first three characters and everything from index 7 on, so "12345678901" becomes
 * "123****8901". Input shorter than 7 characters throws inside substring, and the exception is
 * caught so the phone comes back unchanged.
 */
fun maskPhone(phone: String): String {
    try {
        val head = phone.substring(0, 3)
        val tail = phone.substring(7, phone.length)
        return "${head}****${tail}"
    } catch (e: Exception) {
        //切分手机号出错，返回原来的手机号
    }
    return phone
}
