/*
 * Small replacement of the outside ORM library com.tgb.lk.ahibernate (no registry serves it), written from
 * the app's callers: the table an entity class is stored in.
 */
package com.tgb.lk.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}
