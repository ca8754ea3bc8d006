package com.cytavel.library.lego.protocol;

import com.cytavel.library.lego.core.ILayout;
import com.cytavel.library.lego.engine.LayoutConfig;

/**
 * A card of a Lego page: a module that puts its own sections (adapters) into the page's list.
 */
public interface ICard extends IModule, ILayout {

    LayoutConfig getLayoutConfig();

    void setLayoutConfig(LayoutConfig layoutConfig);

    /** Shows the card's current items. */
    void show();

    /** Redraws the item at position. */
    void notifyChange(int position);

    /** Loads the card's own data again. */
    void refresh();
}
