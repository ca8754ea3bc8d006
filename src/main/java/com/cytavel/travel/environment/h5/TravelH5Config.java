/*
 * Holds the base web address that TravelH5Environment returns as its H5 base URL.
 */
package com.cytavel.travel.environment.h5;

public class TravelH5Config {
    public static final String h5BaseUrl = "https://m.travel.example/ebike-h5/";
}
