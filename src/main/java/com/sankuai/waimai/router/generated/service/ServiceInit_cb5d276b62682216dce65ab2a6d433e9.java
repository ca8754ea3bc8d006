package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_cb5d276b62682216dce65ab2a6d433e9 {
    public static void init() {
    }
}
