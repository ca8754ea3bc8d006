/*
 * Base for balance-module API requests that need a logged-in user, pointing each one at the
 * current environment's server URL.
 */
package com.cytavel.balance.netapi;

import android.content.Context;

import com.cytavel.balance.environment.UserComponent;
import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;

public abstract class UserMustLoginApiRequest<Data> extends MustLoginApiRequest<Data> {

    public static final String TAG = "BikeMustLoginApiRequest";

    public UserMustLoginApiRequest(String apiName) {
        // Requires UserComponent.init to have run first; otherwise getEnvironment returns null and
        // this constructor throws NullPointerException.
        super(apiName, UserComponent.getInstance().getEnvironment().getServerUrl());
        setSystemCode("62");
    }

    @Override
    public void textNetCallback(Context context) {
        UserComponent.getInstance().getEnvironment().onTestFailed();
    }

}
