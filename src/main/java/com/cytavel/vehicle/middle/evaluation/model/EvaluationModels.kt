package com.cytavel.vehicle.middle.evaluation.model

/** 某一星级对应的描述与可选标签 */
class EvaluationTagModel {
    var score: Int = 0
    var commentDescription: String? = null
    var tags: List<EvaluationTag>? = null
}

class EvaluationTag {
    var tagText: String? = null
}
