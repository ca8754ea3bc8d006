package com.cytavel.library.lego.engine.service

/**
 * What a page asks its data provider for: its page key and page size.
 */
class RequestParam(val pageKey: String?, val pageSize: Int)
