package com.cytavel.magiccube.parser.engine

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.cytavel.magiccube.widget.IOnWidgetAttachToWindowChanged
import com.cytavel.magiccube.widget.IWidgetAttachToWindow

/** How a container places its children: in a line ("linear", the default) or stacked ("frame"). */
enum class Engine {
    LINEAR, FRAME;

    fun createGroup(context: Context): ViewGroup = when (this) {
        LINEAR -> LinearGroup(context)
        FRAME -> FrameGroup(context)
    }

    companion object {
        @JvmStatic
        fun of(name: String?): Engine = when (name?.lowercase()) {
            "frame", "stack", "absolute" -> FRAME
            else -> LINEAR
        }
    }

    private class LinearGroup(context: Context) : LinearLayout(context), IWidgetAttachToWindow {
        private var listener: IOnWidgetAttachToWindowChanged? = null

        init {
            orientation = VERTICAL
        }

        override fun setWidgetAttachToWindowChanged(listener: IOnWidgetAttachToWindowChanged?) {
            this.listener = listener
            if (isAttachedToWindow) listener?.onAttachedToWindow()
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            listener?.onAttachedToWindow()
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            listener?.onDetachedFromWindow()
        }
    }

    private class FrameGroup(context: Context) : FrameLayout(context), IWidgetAttachToWindow {
        private var listener: IOnWidgetAttachToWindowChanged? = null

        override fun setWidgetAttachToWindowChanged(listener: IOnWidgetAttachToWindowChanged?) {
            this.listener = listener
            if (isAttachedToWindow) listener?.onAttachedToWindow()
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            listener?.onAttachedToWindow()
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            listener?.onDetachedFromWindow()
        }
    }
}
