package com.cytavel.library.lego.core;

import com.cytavel.library.lego.support.ExtensionManager;

/**
 * A module that carries page extensions.
 */
public interface ILayout {

    ExtensionManager getExtension();

    void setExtension(ExtensionManager extension);
}
