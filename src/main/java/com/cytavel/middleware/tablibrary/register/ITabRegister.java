package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;

/** One registered bottom tab. */
public interface ITabRegister {
    RegisterData getRegisterData();

    /** The item data of the tab when it is left (its callback decides, else the registered default). */
    RegisterItemData getDefaultItemData(Context context, int index);

    /** The item data of the tab when it is selected (its callback decides, else the registered one). */
    RegisterItemData getSelectItemData(Context context, int index);

    void setRegisterCallback(ITabRegisterCallback callback);
}
