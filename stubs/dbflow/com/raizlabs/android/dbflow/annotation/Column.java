// Replacement for DBFlow 4.x (com.raizlabs.android.dbflow, not served by the registry), written from the callers: a
// small ORM over SQLite that maps @Table classes by reflection (no annotation processor).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A stored field; fields of a @Table class are stored whether marked or not, unless static or transient. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";
}
