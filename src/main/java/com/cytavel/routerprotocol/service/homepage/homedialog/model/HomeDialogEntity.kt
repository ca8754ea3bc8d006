package com.cytavel.routerprotocol.service.homepage.homedialog.model

/**
 * One pop-up the server asks the home page to show: [name] picks the handler (the scene key the
 * page asked for, e.g. "protocolChangeNotice"), [data] is its payload as the JSON gave it.
 */
class HomeDialogEntity(
    var name: String? = null,
    var data: Any? = null
)
