package com.cytavel.middleware.tablibrary.manager;

import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.register.ITabRegister;

import java.util.List;

/** The registry of the bottom tabs: each tab has a unique index (its order) and tag. */
public interface IRegister {
    List<ITabRegister> getRegisters();

    void addRegister(RegisterData registerData);

    void addRegister(ITabRegister register);

    void removeRegisterByIndex(int index);

    void removeRegisterByTag(String tag);

    ITabRegister getRegisterByIndex(int index);

    ITabRegister getRegisterByTag(String tag);

    int getPositionByIndex(int index);

    int getPositionByTag(String tag);
}
