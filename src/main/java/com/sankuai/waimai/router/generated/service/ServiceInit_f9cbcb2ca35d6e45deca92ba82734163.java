package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_f9cbcb2ca35d6e45deca92ba82734163 {
    public static void init() {
    }
}
