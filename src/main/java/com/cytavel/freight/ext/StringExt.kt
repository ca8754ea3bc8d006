package com.cytavel.freight.ext

/**
 * 尝试将字符串转为double，如果失败返回defaultValue
 */
fun String?.parseDoubleOrDefault(defaultValue:Double) = this?.toDoubleOrNull()?:defaultValue

/**
 * 尝试将字符串转为float，如果失败返回defaultValue
 */
fun String?.parseFloatOrDefault(defaultValue:Float) = this?.toFloatOrNull()?:defaultValue

/**
 * 尝试将字符串转为long，如果失败返回defaultValue
 */
fun String?.parseLongOrDefault(defaultValue:Long) = this?.toLongOrNull()?:defaultValue

/**
 * 尝试将字符串转为int，如果失败返回defaultValue
 */
fun String?.parseIntOrDefault(defaultValue:Int) = this?.toIntOrNull()?:defaultValue
