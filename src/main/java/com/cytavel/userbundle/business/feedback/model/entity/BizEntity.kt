package com.cytavel.userbundle.business.feedback.model.entity

/** A business the user can give feedback on, with its usual topics ([commonType]). */
class BizEntity {
    var type: Int = 0
    var name: String = ""
    var commonType: ArrayList<String>? = null
    var select: Boolean = false
}
