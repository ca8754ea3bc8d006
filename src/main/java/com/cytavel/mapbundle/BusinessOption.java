package com.cytavel.mapbundle;

/**
 * What one user of location (a business) asks for: its name and how often it wants a fix.
 */
public class BusinessOption {
    private final String businessName;
    private long cycle;

    public BusinessOption(String businessName, long cycle) {
        this.businessName = businessName;
        this.cycle = cycle;
    }

    public String getBusinessName() {
        return businessName;
    }

    /** The location interval in ms this business wants; a listener may change it between fixes. */
    public long getInterval() {
        return cycle;
    }

    public long getCycle() {
        return cycle;
    }

    public void setCycle(long cycle) {
        this.cycle = cycle;
    }

    @Override
    public String toString() {
        return "BusinessOption{" + businessName + ", cycle=" + cycle + "}";
    }
}
