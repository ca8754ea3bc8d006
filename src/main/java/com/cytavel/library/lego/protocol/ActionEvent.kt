package com.cytavel.library.lego.protocol

import android.os.Bundle

/**
 * An event on a Lego page's event channel: an action name and its optional parameters.
 */
data class ActionEvent(val action: String?, val bundle: Bundle? = null)
