package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_96ff09875cf956fc74ede8c9483fcb1 {
    public static void init() {
    }
}
