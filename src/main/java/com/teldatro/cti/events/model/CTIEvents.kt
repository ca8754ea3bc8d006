package com.teldatro.cti.events.model

/** The opening of the page [pageName] (instance [pageId]) with its parameters. */
fun createPageEvent(pageName: String, pageId: String, params: Map<String, Any?>): CTIPageEvent =
    CTIPageEvent().apply {
        this.pageName = pageName
        this.pageId = pageId
        this.functionParams = params
    }

/** The action [actionName] on the page [pageName] (instance [pageId]) with its parameters. */
fun createPageActionEvent(
    pageName: String,
    pageId: String,
    actionName: String,
    params: Map<String, Any?>
): CTIPageActionEvent = CTIPageActionEvent().apply {
    this.pageName = pageName
    this.pageId = pageId
    this.actionName = actionName
    this.functionParams = params
}
