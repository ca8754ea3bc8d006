package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_f0604da47a1a1370c0df5b25943434e6 {
    public static void init() {
    }
}
