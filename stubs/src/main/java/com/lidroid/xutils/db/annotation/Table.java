// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves: @Table, the table an entity class maps to.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Without it, the table is named after the class, with '.' replaced by '_'.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
