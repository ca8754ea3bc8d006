package com.teldatro.cti.pagestate.jsonpatch

/** One operation of a JSON Patch (RFC 6902), as it is written: op, path, from (move/copy) and value. */
data class JsonPatchOp(
    val op: String,
    val path: String,
    val from: String?,
    val value: Any?
)
