package com.cytavel.moped.platform.gray

/** The gray flag of the moped unlock confirmation, as the last A/B answer set it (null: not known). */
object GalileoGrayUtil {

    @Volatile
    private var localGray: Int? = null

    @JvmStatic
    fun setLocalGray(gray: Int?) {
        localGray = gray
    }

    @JvmStatic
    fun getLocalGray(): Int? = localGray

    @JvmStatic
    fun isGray(): Boolean = localGray == 1
}
