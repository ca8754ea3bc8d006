package com.cytavel.homepage.net.sync

/**
 * 清除 key-value 缓存
 */
const val CLEAR_KEY_VALUE_CACHE = "clearKeyValueCache"

/**
 * 清除路径缓存
 */
const val CLEAR_PATH_CACHE = "clearPathCache"

/**
 * 登出
 */
const val LOGIN_OUT = "loginOut"

/**
 * 开通了自动修复的接口
 */
const val OPEN_AUTO_FIX = "openAutoFix"

/**
 *  修复类型
 */
const val FIX_TYPE = "fixType"

/**
 * 模块名
 */
const val NAME_FIELD = "name"

/**
 * 路径
 */
const val PATH_FIELD = "path"


/**
 * 如果是清除指定 key的缓存，带上该 key
 */
const val KEY_FIELD = "key"

/**
 * 接口总控制
 */
const val PROTECTION_ALL_HEADER = "HL-PLATFORM-PROTECTION-ALL"

/**
 * 接口根据设备控制
 */
const val PROTECTION_DEVICE_HEADER = "HL-PLATFORM-PROTECTION-DEVICE"

/**
 * 接口根据用户控制
 */
const val PROTECTION_USER_HEADER = "HL-PLATFORM-PROTECTION-USER"
