package com.cytavel.bundlelibrary.environment;

import java.util.ArrayList;
import java.util.List;

/** The modules' server environments; switching the environment switches them all. */
public class UpdateEnvironmentManager {

    private static final UpdateEnvironmentManager INSTANCE = new UpdateEnvironmentManager();

    private final List<AbstractBaseServerEnvironment> environments = new ArrayList<>();

    public static UpdateEnvironmentManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(AbstractBaseServerEnvironment environment) {
        if (environment != null && !environments.contains(environment)) {
            environments.add(environment);
        }
    }

    public synchronized void unregister(AbstractBaseServerEnvironment environment) {
        environments.remove(environment);
    }

    /** Every registered module switches to the environment [envTag]. */
    public synchronized void updateEnvironment(String envTag) {
        for (AbstractBaseServerEnvironment environment : environments) {
            environment.setEnvTag(envTag);
        }
    }

    public synchronized List<AbstractBaseServerEnvironment> getEnvironments() {
        return new ArrayList<>(environments);
    }
}
