/*
 * Open UI-state base class whose Jackson mapping skips unrecognized JSON fields.
 */
package com.cytavel.freight.order

import com.cytavel.mvi.core.UIState
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class BaseModel : UIState {
    /**
     * Subclasses may override this key.
     */
    open var modelKey: String = ""
}
