package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/** Whether the driver may call a passenger of a pooled order before taking it. */
class DriverCheckAllowCallResponse : Serializable
