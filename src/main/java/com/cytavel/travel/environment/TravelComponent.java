/*
 * Holds one lazily created TravelEnvironment. The holder class builds the instance on the first
 * getInstance call, and only the first initEnvironment channel takes effect.
 */
package com.cytavel.travel.environment;

public class TravelComponent {

    private TravelEnvironment environment;


    private static class SingletonHolder {
        private static TravelComponent instance = new TravelComponent();
    }

    private TravelComponent() {
    }

    public static TravelComponent getInstance() {
        return TravelComponent.SingletonHolder.instance;
    }
    public void initEnvironment(String channel) {

        if (null == environment) {
            environment = new TravelEnvironment(channel);
        }
    }

    /**
     * Returns null until initEnvironment has run.
     */
    public TravelEnvironment getEnvironment() {
        return environment;
    }
}
