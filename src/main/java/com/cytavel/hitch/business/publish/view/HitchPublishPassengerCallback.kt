package com.cytavel.hitch.business.publish.view

/** What the older publish page does when its panel ([PublishPassengerTileView]) is used. */
interface HitchPublishPassengerCallback {
    fun onTimeClick()
    fun onPeopleCountClick()
    fun onThanksFeeClick()
    fun onAddMessageClick()
    fun onPublishClick()
    fun onRefreshClick()
    fun publishOrder()
    fun reValuatePrice()
    fun showAddMessageDialog()
    fun showSelectCountDialog()
    fun showThanksFeeDialog()
    fun showWeekTimeDialog()
    /** Shows the tip of the discounted pool card ([tip] empty hides it). */
    fun showDiscountPoolTip(tip: String)
    fun showTaxiTip(tip: String)
    fun changeSellCouponLocation(show: Boolean)
    fun comfortableClickEvent()
    fun agreePoolClickEvent()
    fun exclusiveClickEvent()
    fun taxiClickEvent()
    fun discountPoolClickEvent()
}
