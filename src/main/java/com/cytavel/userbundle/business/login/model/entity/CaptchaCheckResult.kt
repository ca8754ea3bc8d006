package com.cytavel.userbundle.business.login.model.entity

/**
 * A passed swipe check gives a ticket that the next code request carries.
 */
class CaptchaCheckResult {
    var ticket: String? = null
}
