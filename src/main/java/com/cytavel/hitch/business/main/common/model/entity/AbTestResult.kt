package com.cytavel.hitch.business.main.common.model.entity

/** The user's group in an experiment; empty keys when the experiment is unknown or not fetched. */
class AbTestResult {
    var groupKey: String = ""
    var groupId: String = ""
    var planId: String = ""
    var plan: String = ""
}
