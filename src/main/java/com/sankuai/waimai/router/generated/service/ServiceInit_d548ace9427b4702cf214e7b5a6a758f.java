package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_d548ace9427b4702cf214e7b5a6a758f {
    public static void init() {
    }
}
