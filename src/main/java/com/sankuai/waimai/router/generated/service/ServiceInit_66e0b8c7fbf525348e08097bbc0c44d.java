package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_66e0b8c7fbf525348e08097bbc0c44d {
    public static void init() {
    }
}
