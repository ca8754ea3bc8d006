package com.cytavel.nettoolkit.entity

/** The address the device is seen from outside, and its network operator, as the outside-IP service tells them. */
data class OutIp(val ip: String?, val isp: String?)
