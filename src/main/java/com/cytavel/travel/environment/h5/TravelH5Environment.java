/*
 * Gives the parent H5 environment the travel bundle's fixed package name plus a caller-chosen
 * bundle name, and resolves every base URL to the constant in TravelH5Config.
 */
package com.cytavel.travel.environment.h5;

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment;

public class TravelH5Environment extends AbstractBaseH5Environment {
    public TravelH5Environment(String bundleName) {
        super("com.cytavel.travelbundle", bundleName);
    }

    @Override
    protected String getBaseUrl() {
        return TravelH5Config.h5BaseUrl;
    }
}
