package com.cytavel.sdkInitComplete

/**
 * Whether the third-party SDKs (carrier login, pay, push) have been initialized; that happens only
 * after the user accepted the privacy terms, so features built on them wait for it.
 */
object SdkinitCompleteImp {

    @Volatile
    private var complete = false

    @JvmStatic
    fun setComplete() {
        complete = true
    }

    @JvmStatic
    fun isComplete(): Boolean = complete
}
