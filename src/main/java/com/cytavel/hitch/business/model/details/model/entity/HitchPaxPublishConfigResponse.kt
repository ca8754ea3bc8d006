package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The people count and remark settings of the passenger publish page. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxPublishConfigResponse : Serializable {
    var peopleConfig: PeopleConfig? = null
    var commentConfig: CommentConfig? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class PeopleConfig : Serializable {
        var mainTitle: String? = null
        var subTitle: String? = null
        var items: List<PeopleItem>? = null
        /** Whether the people picker opens by itself (null: it may). */
        var popComponent: Boolean? = null
    }

    /** [itemType] 1 adults, 2 children, 3 young children. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class PeopleItem : Serializable {
        var itemType: Int = 0
        var peopleName: String? = null
        var peopleDesc: String? = null
        var defaultValue: Int = 0
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CommentConfig : Serializable {
        var mainTitle: String? = null
        var subTitle: String? = null
        var items: List<CommentItem>? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CommentItem : Serializable {
        var weight: Int? = null
        var commentDesc: String? = null
        var singleOption: Boolean? = null
        var comments: List<String> = emptyList()
    }
}
