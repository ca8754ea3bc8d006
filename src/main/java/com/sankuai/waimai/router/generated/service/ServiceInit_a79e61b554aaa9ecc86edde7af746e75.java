package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_a79e61b554aaa9ecc86edde7af746e75 {
    public static void init() {
    }
}
