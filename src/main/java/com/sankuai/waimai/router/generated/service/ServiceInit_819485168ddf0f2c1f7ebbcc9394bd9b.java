package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_819485168ddf0f2c1f7ebbcc9394bd9b {
    public static void init() {
    }
}
