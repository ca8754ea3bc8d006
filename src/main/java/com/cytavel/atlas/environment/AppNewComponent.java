package com.cytavel.atlas.environment;

import com.cytavel.dbbundle.accessor.DBAccessor;

/**
 * The app's chosen environment and the signed-in account, as the shell's start-up code reads them.
 * An unknown tag is taken as "fat", as the network setup does.
 */
public class AppNewComponent {
    private static final AppNewComponent INSTANCE = new AppNewComponent();

    private AppEnvironment environment = create("pro");
    private String packageName;
    private final AccountInfo accountInfo = new AccountInfo();

    public static AppNewComponent getInstance() {
        return INSTANCE;
    }

    public synchronized void initEnvironment(String envTag, String packageName) {
        this.packageName = packageName;
        this.environment = create(envTag);
    }

    public synchronized AppEnvironment getEnvironment() {
        return environment;
    }

    public String getPackageName() {
        return packageName;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    private static AppEnvironment create(String envTag) {
        if ("dev".equals(envTag)) {
            return new AppEnvironment("dev", "https://newdev-api.app.example", true);
        } else if ("uat".equals(envTag)) {
            return new AppEnvironment("uat", "https://uat-api.app.example", true);
        } else if ("pro".equals(envTag)) {
            return new AppEnvironment("pro", "https://api.app.example", false);
        }
        return new AppEnvironment("fat", "https://fat-api.app.example", true);
    }

    /** The signed-in user, as the local account store holds it (empty when signed out). */
    public static class AccountInfo {
        public String getUserId() {
            return DBAccessor.getInstance().getUserAccessor().getUserId();
        }

        public String getPhoneNumber() {
            return DBAccessor.getInstance().getUserAccessor().getPhoneNumber();
        }

        public String getToken() {
            return DBAccessor.getInstance().getUserAccessor().getToken();
        }
    }
}
