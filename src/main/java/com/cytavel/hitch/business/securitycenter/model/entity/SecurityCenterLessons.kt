package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The safety lessons of the safety centre. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SecurityCenterLessons : Serializable {
    var title: String? = null
    var lessonList: List<LessonItem>? = null
}
