// Replacement for the company's H5 hybrid bridge (com.carkey.hybrid, com.carykey.hybrid.annotation; not in any
// registry), written from the callers: a page's JavaScript calls AppFunctions.invoke(json) and gets its answer back
// through window.hybridCallback(callbackId, ok, data, msg).
package com.carykey.hybrid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class whose @HybridMethod methods pages may call under service name(). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HybridService {
    String name();
}
