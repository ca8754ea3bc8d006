package com.cytavel.magiccube.widget

/** A view that says when it is attached to and detached from a window. */
interface IWidgetAttachToWindow {
    fun setWidgetAttachToWindowChanged(listener: IOnWidgetAttachToWindowChanged?)
}
