package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_bf7d6db146979878ec8b89eb7b8e7af1 {
    public static void init() {
    }
}
