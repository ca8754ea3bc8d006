package com.cytavel.mapbundle;

/**
 * What one user of location (a business) asks for: its name and how often it wants a fix.
 */
public class BusinessOption {
    private final String businessName;
    private final long interval;

    public BusinessOption(String businessName, long interval) {
        this.businessName = businessName;
        this.interval = interval;
    }

    public String getBusinessName() {
        return businessName;
    }

    public long getInterval() {
        return interval;
    }
}
