@file:JvmName("IdUtils")

package com.teldatro.cti.utils

import java.util.UUID

/** A new id, unique in this run and across runs, that starts with this string (e.g. a page name). */
fun String.createId(): String = this + "_" + UUID.randomUUID().toString().replace("-", "")
