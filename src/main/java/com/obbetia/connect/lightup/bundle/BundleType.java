/*
 * Selects which Bundle put and get methods BundleUtils uses for a field.
 */
package com.obbetia.connect.lightup.bundle;

public enum BundleType {
    BYTE,
    SHORT,
    BOOLEAN,
    INTEGER,
    LONG,
    FLOAT,
    DOUBLE,
    STRING,
    STRING_ARRAY,
    SERIALIZABLE
}
