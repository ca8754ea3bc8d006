package com.cytavel.homepage.model

/**
 * One cell of the welfare module. [contentType]: 0 header (title and "more" link), 1 daily sign-in,
 * 2 task ([taskDetail]), 3 goods exchange, 4 coupon, 8 picture.
 */
data class WelfareItemEntity(
    /** Header: text of the "more" link; others: the title. */
    var title: String? = null,
    /** Where the cell's button goes. */
    var buttonLink: String? = null,
    var contentType: Int = 0,
    var subTitle: String? = null,
    var imageUrl: String? = null,
    var buttonText: String? = null,
    /** Button text once signed in today. */
    var signedBtn: String? = null,
    /** Button text when nothing more can be done (e.g. reward received). */
    var btnDisable: String? = null,
    /** Coupon amount / goods price, as text. */
    var amount: String? = null,
    /** Coupon threshold / goods original price, as text. */
    var amountDesc: String? = null,
    var taskDetail: TaskCenterTaskEntity? = null,
    var businessCode: String? = null,
    var creativeId: String? = null,
    var slotId: String? = null
) {
    /** Position in the list it was last bound at. */
    @Transient
    var vPosition: Int = 0
}
