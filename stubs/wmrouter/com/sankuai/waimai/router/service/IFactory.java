// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.service;

/** Makes an instance of a service implementation class. */
public interface IFactory {
    <T> T create(Class<T> clazz) throws Exception;
}
