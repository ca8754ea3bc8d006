package com.cytavel.middleware.tablibrary.register;

/** Told when the selected tab changes (old index and tag, new index and tag). */
public interface OnTabChangeListener {
    void onTabChange(int oldIndex, String oldTag, int newIndex, String newTag);
}
