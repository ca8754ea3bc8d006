package com.cytavel.startup.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a module's startup entry: its group, its name and whether the main thread waits for it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StartUp {
    String group() default "";

    String name() default "";

    boolean mainThreadWait() default false;
}
