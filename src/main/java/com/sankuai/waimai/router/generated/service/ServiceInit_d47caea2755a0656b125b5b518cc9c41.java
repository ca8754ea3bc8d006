package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_d47caea2755a0656b125b5b518cc9c41 {
    public static void init() {
    }
}
