/*
 * Ties one tab's RegisterData to an optional callback that supplies its item data. When a callback
 * is set, the selected and unselected item data come from it for the given context and index;
 * otherwise they come from the RegisterData's own select and default items. Both the data and the
 * callback can be replaced after construction.
 */
package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;

public class TabRegister implements ITabRegister {

    /**
     * 注册数据
     */
    protected RegisterData registerData;

    /**
     * Null by default; setRegisterCallback and setCallback both replace it, and setting null falls
     * back to the stored items.
     */
    private ITabRegisterCallback callback;

    public TabRegister(RegisterData registerData) {
        this(registerData, null);
    }

    public TabRegister(RegisterData registerData, ITabRegisterCallback callback) {
        this.registerData = registerData;
        this.callback = callback;
    }

    @Override
    public RegisterData getRegisterData() {
        return registerData;
    }

    @Override
    public RegisterItemData getDefaultItemData(Context context, int index) {
        if (callback != null) {
            return callback.onTabUnselected(context, index);
        }
        return registerData.getDefaultItemData();
    }

    public void setRegisterData(RegisterData registerData) {
        this.registerData = registerData;
    }

    @Override
    public void setRegisterCallback(ITabRegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public RegisterItemData getSelectItemData(Context context, int index) {
        if (callback != null) {
            return callback.onTabSelected(context, index);
        }
        return registerData.getSelectItemData();
    }

    public void setCallback(ITabRegisterCallback callback) {
        this.callback = callback;
    }
}
