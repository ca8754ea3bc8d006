package com.sankuai.waimai.router.generated.service;

/**
 * The maps and vehicle part: its registrations are the part's own table, ServiceInit_maps (its
 * route table: trip evaluation, navigation settings).
 */
public class ServiceInit_aa2bcd0e888236758157e6ce4cc57745 {
    public static void init() {
        ServiceInit_maps.init();
    }
}
