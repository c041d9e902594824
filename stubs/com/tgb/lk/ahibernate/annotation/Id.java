/*
 * Small replacement of the outside ORM library com.tgb.lk.ahibernate (no registry serves it), written from
 * the app's callers: marks the autoincrement key column, which inserts leave to SQLite.
 */
package com.tgb.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
