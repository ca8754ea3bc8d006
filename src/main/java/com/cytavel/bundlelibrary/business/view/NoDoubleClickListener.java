package com.cytavel.bundlelibrary.business.view;

/**
 * A click listener that drops taps coming within 500 ms of the last one it let through
 * (the UI library's {@link com.cytavel.ui.util.NoDoubleClickListener}).
 */
public abstract class NoDoubleClickListener extends com.cytavel.ui.util.NoDoubleClickListener {
}
