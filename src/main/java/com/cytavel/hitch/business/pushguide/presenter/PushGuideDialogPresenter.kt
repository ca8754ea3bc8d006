package com.cytavel.hitch.business.pushguide.presenter

/** The push-permission guide pop-up: whether to show it, and opening the notification settings. */
interface PushGuideDialogPresenter {

    /** Asks the view to show the guide when notifications are off and it was not shown this week. */
    fun checkShowDialog()

    /** The guide is on screen: remember the day. */
    fun onDialogShown()

    /** Opens the system notification settings; the permission is checked again on return. */
    fun openNotificationSetting()

    fun onDestroy()

    interface View {
        fun showDialog(isDriver: Boolean)
    }
}
