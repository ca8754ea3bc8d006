/*
 * Supplies the balance module's server settings for each environment tier. The constructor passes
 * the environment name to the base class together with a UserH5Environment built from the same
 * name, then registers itself with UpdateEnvironmentManager. Each tier override builds an
 * EnvConfig from the matching UserServerConfig constants in one fixed order: API host, TCP host,
 * port, UBT URL.
 */
package com.cytavel.balance.environment;

import com.cytavel.balance.environment.h5.UserH5Environment;
import com.cytavel.balance.environment.server.UserServerConfig;
import com.cytavel.bundlelibrary.environment.AbstractBaseServerEnvironment;
import com.cytavel.bundlelibrary.environment.EnvConfig;
import com.cytavel.bundlelibrary.environment.UpdateEnvironmentManager;

public class UserEnvironment extends AbstractBaseServerEnvironment {

    public UserEnvironment(String environment) {
        super("com.cytavel.user.balance", environment, new UserH5Environment(environment));
        // Registration happens inside the constructor, so every instance is registered, including
        // one created outside UserComponent.
        UpdateEnvironmentManager.getInstance().register(this);
    }

    @Override
    protected EnvConfig getDevConfig() {
        return EnvConfig.create(UserServerConfig.DEV_API_HOST, UserServerConfig.DEV_TCP_HOST, UserServerConfig.DEV_PORT, UserServerConfig.DEV_UBT_URL);
    }

    @Override
    protected EnvConfig getFatConfig() {
        return EnvConfig.create(UserServerConfig.FAT_API_HOST, UserServerConfig.FAT_TCP_HOST, UserServerConfig.FAT_PORT, UserServerConfig.FAT_UBT_URL);
    }

    @Override
    protected EnvConfig getUatConfig() {
        return EnvConfig.create(UserServerConfig.UAT_API_HOST, UserServerConfig.UAT_TCP_HOST, UserServerConfig.UAT_PORT, UserServerConfig.UAT_UBT_URL);
    }

    @Override
    protected EnvConfig getVuatConfig() {
        return EnvConfig.create(UserServerConfig.VUAT_API_HOST, UserServerConfig.VUAT_TCP_HOST, UserServerConfig.VUAT_PORT, UserServerConfig.VUAT_UBT_URL);
    }

    @Override
    protected EnvConfig getProConfig() {
        return EnvConfig.create(UserServerConfig.PROD_API_HOST, UserServerConfig.PROD_TCP_HOST, UserServerConfig.PROD_PORT, UserServerConfig.PROD_UBT_URL);
    }


    public UserH5Environment getH5Environment() {
        // The cast relies on the base class returning the UserH5Environment that the constructor
        // passed in.
        return  (UserH5Environment) getBaseH5Environment();
    }

    @Override
    protected String getPlatform() {
        return "platform";
    }
}
