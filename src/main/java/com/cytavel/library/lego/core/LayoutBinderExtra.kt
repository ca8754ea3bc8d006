package com.cytavel.library.lego.core

/**
 * Extra values a binder hands its adapter.
 */
class LayoutBinderExtra(val values: Map<String, Any?> = emptyMap())
