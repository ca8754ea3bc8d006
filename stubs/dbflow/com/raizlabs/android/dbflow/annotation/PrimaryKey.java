// Replacement for DBFlow 4.x (com.raizlabs.android.dbflow, not served by the registry), written from the callers: a
// small ORM over SQLite that maps @Table classes by reflection (no annotation processor).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    boolean autoincrement() default false;
}
