package com.cytavel.hitch.business.order.details.newdriver.entity

/** The driver turned the spoken navigation hints on ([mIsOpen]) or off. */
class PlayTTSEvent(val mIsOpen: Boolean)
