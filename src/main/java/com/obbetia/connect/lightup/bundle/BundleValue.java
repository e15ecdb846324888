/*
 * RUNTIME retention lets BundleUtils find this by reflection; an empty name makes the field name
 * the key.
 */
package com.obbetia.connect.lightup.bundle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BundleValue {
    String name() default "";

    BundleType type();
}
