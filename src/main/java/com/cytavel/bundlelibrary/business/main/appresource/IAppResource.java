package com.cytavel.bundlelibrary.business.main.appresource;

/** Resources of the app shell that shared modules need without depending on the app's R class. */
public interface IAppResource {

    /** The launcher icon. */
    int getAppIcon();
}
