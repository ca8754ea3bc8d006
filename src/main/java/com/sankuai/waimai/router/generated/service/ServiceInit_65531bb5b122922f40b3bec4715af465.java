package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_65531bb5b122922f40b3bec4715af465 {
    public static void init() {
    }
}
