package com.cytavel.mapbundle;

/**
 * A location listener that also tells how often it wants fixes; the fastest listener sets the
 * interval.
 */
public interface OptionLocationListener extends LocationListener {
    BusinessOption getBusinessOption();
}
