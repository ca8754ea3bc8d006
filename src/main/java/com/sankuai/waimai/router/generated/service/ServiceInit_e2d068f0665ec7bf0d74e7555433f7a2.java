package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_e2d068f0665ec7bf0d74e7555433f7a2 {
    public static void init() {
    }
}
