package com.cytavel.middleware.tablibrary.register;

/**
 * Told of a business action on a bottom tab: the action, the tab's tag, the business's process
 * status (e.g. a hitch trip's) and the user's role in it.
 */
public interface OnTabActionListener {
    void onTabAction(int actionType, String tag, int processStatus, int role);
}
