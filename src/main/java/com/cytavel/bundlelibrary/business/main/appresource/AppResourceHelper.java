package com.cytavel.bundlelibrary.business.main.appresource;

/** Reads the app shell's resources from {@link HelloAppResourceHolder}, with the system's icon before the shell set them. */
public class AppResourceHelper {

    private static final AppResourceHelper INSTANCE = new AppResourceHelper();

    public static AppResourceHelper getInstance() {
        return INSTANCE;
    }

    /** The launcher icon. */
    public int getAppIcon() {
        IAppResource resource = HelloAppResourceHolder.INSTANCE.getAppResource();
        int icon = resource == null ? 0 : resource.getAppIcon();
        return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
    }

    /** The small icon of the app's notifications. */
    public int getSmallIcon() {
        return getAppIcon();
    }
}
