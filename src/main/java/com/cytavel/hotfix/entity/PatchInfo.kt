package com.cytavel.hotfix.entity

/** A patch that the patch server offers: its version, download address and checksum. */
data class PatchInfo(
    var patchVersion: String? = null,
    var patchUrl: String? = null,
    var md5: String? = null
)
