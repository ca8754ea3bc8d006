package com.cytavel.bundlelibrary.phWeb.hybrid.event

/**
 * A message an H5 page posted to the app (through the Business bridge's postCommonEvent); [data]
 * is the page's JSON as it sent it. Delivered on the app's EventBus by [com.cytavel.bundlelibrary.phWeb.WebContainerReceiver].
 */
class CommonPostEvent(val data: String?)
