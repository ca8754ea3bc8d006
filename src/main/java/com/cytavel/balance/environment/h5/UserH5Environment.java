/*
 * Gives H5 pages a fixed base URL, the same for every environment, and maps the environment name
 * to a short tag.
 */
package com.cytavel.balance.environment.h5;

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment;

public class UserH5Environment extends AbstractBaseH5Environment {

    public UserH5Environment(String environment) {
        super("com.cytavel.user.balance", environment);
    }

    @Override
    protected String getBaseUrl() {
        return UserH5Config.H5_BASE_URL;
    }

    public String getEnvironmentTag() {
        String environment = this.envTag;
        String tag = "vuat";
        // dev and devTest give "dev", fat and uat keep their names, vuat keeps the initial "vuat",
        // and pro or any other name gives an empty string; a null envTag makes the switch throw
        // NullPointerException.
        switch (environment) {
            case "dev":
            case "devTest":
                tag = "dev";
                break;
            case "fat":
                tag = "fat";
                break;
            case "uat":
                tag = "uat";
                break;
            case "vuat":
                break;
            case "pro":
            default:
                tag = "";
                break;
        }

        return tag;
    }

}
