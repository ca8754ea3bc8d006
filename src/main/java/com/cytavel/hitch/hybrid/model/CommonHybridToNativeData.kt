package com.cytavel.hitch.hybrid.model

import java.io.Serializable

/** A message an H5 page posts to the app: what it is about ([action]) and its data. */
class CommonHybridToNativeData<T> : Serializable {
    var action: String? = null
    var data: T? = null
}
