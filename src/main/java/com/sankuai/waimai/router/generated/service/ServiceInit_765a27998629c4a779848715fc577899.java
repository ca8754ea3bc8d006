package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_765a27998629c4a779848715fc577899 {
    public static void init() {
    }
}
