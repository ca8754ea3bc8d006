package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_ac9ea63d240884726e75c8a6dbff9dbc {
    public static void init() {
    }
}
