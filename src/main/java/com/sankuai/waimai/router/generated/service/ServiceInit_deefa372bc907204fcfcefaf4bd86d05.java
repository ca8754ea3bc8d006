package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_deefa372bc907204fcfcefaf4bd86d05 {
    public static void init() {
    }
}
