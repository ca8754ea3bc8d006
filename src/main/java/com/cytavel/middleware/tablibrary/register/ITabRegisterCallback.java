package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;

/**
 * A tab's own behaviour when it is selected or left: it shows or hides its page and answers the
 * item data to draw (null: the tab bar leaves the selection as it is).
 */
public interface ITabRegisterCallback {
    RegisterItemData onTabSelected(Context context, int index);

    RegisterItemData onTabUnselected(Context context, int index);
}
