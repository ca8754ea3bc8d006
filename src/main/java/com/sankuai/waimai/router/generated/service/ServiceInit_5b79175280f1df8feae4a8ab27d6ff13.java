package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_5b79175280f1df8feae4a8ab27d6ff13 {
    public static void init() {
    }
}
