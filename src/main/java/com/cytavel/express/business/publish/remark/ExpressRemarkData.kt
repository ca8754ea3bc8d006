package com.cytavel.express.business.publish.remark

/** One usual remark in the remark dialog, and whether it is ticked. */
data class ExpressRemarkData(var content: String?, var isChecked: Boolean = false)
