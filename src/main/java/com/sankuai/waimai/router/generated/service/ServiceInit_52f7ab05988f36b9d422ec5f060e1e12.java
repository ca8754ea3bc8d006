package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_52f7ab05988f36b9d422ec5f060e1e12 {
    public static void init() {
    }
}
