package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_6bb9e2738a17b2fc8d4e12a2b788768f {
    public static void init() {
    }
}
