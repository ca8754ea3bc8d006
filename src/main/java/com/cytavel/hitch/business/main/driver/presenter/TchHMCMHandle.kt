package com.cytavel.hitch.business.main.driver.presenter

/** Keeps which of the driver home's flows (tags such as HitchConstants.HI_TAG_PUBLISH) were resumed. */
class TchHMCMHandle private constructor() {

    private val resumedTags = HashSet<String>()

    fun resumeTag(tag: String) {
        resumedTags.add(tag)
    }

    companion object {
        private val defaultHandle by lazy { TchHMCMHandle() }

        fun getDefaultHMCHandle(): TchHMCMHandle = defaultHandle
    }
}
