package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_e627d8e1078cf2aa5752c4e469b127cb {
    public static void init() {
    }
}
