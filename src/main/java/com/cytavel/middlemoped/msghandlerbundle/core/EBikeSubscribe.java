package com.cytavel.middlemoped.msghandlerbundle.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a one-parameter method as a handler of the events of its parameter's type, run on [threadMode]'s thread. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EBikeSubscribe {
    ThreadMode threadMode() default ThreadMode.UIThread;
}
