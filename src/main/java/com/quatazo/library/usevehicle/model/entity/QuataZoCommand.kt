package com.quatazo.library.usevehicle.model.entity

import java.io.Serializable

/**
 *
 * Describe :指令bean
 */
class QuataZoCommand @JvmOverloads constructor(var command: String? = null, var seq: Long? = null) : Serializable
