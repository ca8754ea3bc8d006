/*
 * Lazily created singleton holding the module's UserEnvironment; only the first init call creates
 * it, later calls are ignored, and getEnvironment returns null until init has run.
 */
package com.cytavel.balance.environment;

public class UserComponent {

    private UserEnvironment environment;

    private UserComponent() {

    }

    private static class InstanceHolder {
        private final static UserComponent INSTANCE = new UserComponent();
    }

    public static UserComponent getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(String environment) {
        if (this.environment == null) {
            this.environment = new UserEnvironment(environment);
        }
    }

    public UserEnvironment getEnvironment() {
        return environment;
    }

}
