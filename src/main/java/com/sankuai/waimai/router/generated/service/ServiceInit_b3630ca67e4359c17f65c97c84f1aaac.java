package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_b3630ca67e4359c17f65c97c84f1aaac {
    public static void init() {
    }
}
