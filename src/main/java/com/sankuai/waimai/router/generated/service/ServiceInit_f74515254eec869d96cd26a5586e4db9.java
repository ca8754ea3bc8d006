package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_f74515254eec869d96cd26a5586e4db9 {
    public static void init() {
    }
}
