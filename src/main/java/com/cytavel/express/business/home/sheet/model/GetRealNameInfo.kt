/*
 * Real-name response, whose name may be null and which ignores unknown JSON fields.
 */
package com.cytavel.express.business.home.sheet.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class GetRealNameInfo(
    var realName: String? = null
)
