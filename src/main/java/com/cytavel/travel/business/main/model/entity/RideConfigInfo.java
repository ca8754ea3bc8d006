/*
 * Serializable Jackson bean holding four integer ride settings (default radius, distance, extended
 * radius and red distance), each with a plain getter and setter.
 */
package com.cytavel.travel.business.main.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RideConfigInfo implements Serializable {
    /**
     * A setting missing from the JSON keeps the primitive default of zero, since no setter is
     * called for it.
     */
    private int defaultRadius;
    private int distance;
    private int extendRadius;
    private int redDistance;

    /**
     * Jackson creates the bean through this no-argument constructor and then fills it with the
     * setters.
     */
    public RideConfigInfo() {
    }

    public int getDefaultRadius() {
        return this.defaultRadius;
    }

    public int getDistance() {
        return this.distance;
    }

    public int getExtendRadius() {
        return this.extendRadius;
    }

    public int getRedDistance() {
        return this.redDistance;
    }

    public void setDefaultRadius(int defaultRadius) {
        this.defaultRadius = defaultRadius;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setExtendRadius(int extendRadius) {
        this.extendRadius = extendRadius;
    }

    public void setRedDistance(int redDistance) {
        this.redDistance = redDistance;
    }
}
