package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_7000deedd58001a76d903d909b5d2b5f {
    public static void init() {
    }
}
