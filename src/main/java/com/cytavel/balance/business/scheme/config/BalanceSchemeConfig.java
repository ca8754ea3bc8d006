/*
 * Holds one path constant, BUNDLE_INFO_PATH, for the balance bundle.
 */
package com.cytavel.balance.business.scheme.config;

public class BalanceSchemeConfig {

    public static final String BUNDLE_INFO_PATH = "/balance_bundle/info";

}
