package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_a30ee50afbcbca1cd4acf9f4a448c6df {
    public static void init() {
    }
}
