package com.cytavel.express.business.driver.model

/** How many more times the code may be sent. */
data class ExpressResendSmsRsp(var remainSendTimes: Int = 0)
