package com.sankuai.waimai.router.generated.service;

/**
 * The registration table of a module that is not part of this program (its services are in no
 * source of the tree): it registers nothing.
 */
public class ServiceInit_f666131367e1f857fe3814248f9107ed {
    public static void init() {
    }
}
