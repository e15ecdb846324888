/*
 * Copies fields marked with BundleValue between an object and a Bundle by reflection, so state can
 * be written and read back without code for each field. save and restore walk the same declared
 * fields and derive the same key, the annotation name or else the field name, so restore finds
 * what save wrote. Only fields declared on the object's own class are seen, not inherited ones.
 * Each field has its own try block, so a failure is printed and that field is skipped.
 */
package com.obbetia.connect.lightup.bundle;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Field;

public class BundleUtils {
    /**
     * Throws so the class is never instantiated, even by reflection; all members are static.
     */
    private BundleUtils() {
        throw new AssertionError();
    }

    /**
     * 保存bundle
     */
    public static void save(Context activity, Bundle outState) {
        // getDeclaredFields includes private fields of this exact class but no superclass fields,
        // so marked fields in a base class are skipped.
        Field[] fields = activity.getClass().getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                try {
                    BundleValue bundleValue = field.getAnnotation(BundleValue.class);
                    if (bundleValue == null) {
                        continue;
                    }
                    // Needed for private fields; without it the get calls throw
                    // IllegalAccessException, which the catch only prints.
                    field.setAccessible(true);
                    BundleType type = bundleValue.type();
                    String key = bundleValue.name();
                    // Example: @BundleValue(type = BundleType.INTEGER) on a field named count
                    // stores it under the key "count".
                    if (key == null || key.length() == 0) {
                        key = field.getName();
                    }
                    // Primitive getters need a matching field type or one that widens to it:
                    // INTEGER works on an int or short field, but on a long field it throws
                    // IllegalArgumentException and the field is skipped.
                    switch (type) {
                        case BYTE:
                            outState.putByte(key, field.getByte(activity));
                            break;
                        case SHORT:
                            outState.putShort(key, field.getShort(activity));
                            break;
                        case BOOLEAN:
                            outState.putBoolean(key, field.getBoolean(activity));
                            break;
                        case INTEGER:
                            outState.putInt(key, field.getInt(activity));
                            break;
                        case LONG:
                            outState.putLong(key, field.getLong(activity));
                            break;
                        case FLOAT:
                            outState.putFloat(key, field.getFloat(activity));
                            break;
                        case DOUBLE:
                            outState.putDouble(key, field.getDouble(activity));
                            break;
                        case STRING:
                            // The casts throw ClassCastException when the declared type doesn't
                            // match, and a null field value is stored as null.
                            outState.putString(key, (String) field.get(activity));
                            break;
                        case STRING_ARRAY:
                            outState.putStringArray(key, (String[]) field.get(activity));
                            break;
                        case SERIALIZABLE:
                            outState.putSerializable(key, (Serializable) field.get(activity));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 恢复成员变量值
     */
    public static void restore(Context activity, Bundle savedInstanceState) {
        Field[] fields = activity.getClass().getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                try {
                    BundleValue bundleValue = field.getAnnotation(BundleValue.class);
                    if (bundleValue == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    BundleType type = bundleValue.type();
                    String key = bundleValue.name();
                    if (key == null || key.length() == 0) {
                        key = field.getName();
                    }
                    // A key absent from the Bundle leaves the field at its current value.
                    if (savedInstanceState.containsKey(key)) {
                        switch (type) {
                            case BYTE:
                                // Setters follow the widening rule too: setByte on an int field
                                // works, while setInt on a byte field throws.
                                field.setByte(activity, savedInstanceState.getByte(key));
                                break;
                            case SHORT:
                                field.setShort(activity, savedInstanceState.getShort(key));
                                break;
                            case BOOLEAN:
                                field.setBoolean(activity, savedInstanceState.getBoolean(key));
                                break;
                            case INTEGER:
                                field.setInt(activity, savedInstanceState.getInt(key));
                                break;
                            case LONG:
                                field.setLong(activity, savedInstanceState.getLong(key));
                                break;
                            case FLOAT:
                                field.setFloat(activity, savedInstanceState.getFloat(key));
                                break;
                            case DOUBLE:
                                field.setDouble(activity, savedInstanceState.getDouble(key));
                                break;
                            case STRING:
                                // A key saved with a null value still counts as present, so the
                                // field is set to null.
                                field.set(activity, savedInstanceState.getString(key));
                                break;
                            case STRING_ARRAY:
                                field.set(activity, savedInstanceState.getStringArray(key));
                                break;
                            case SERIALIZABLE:
                                field.set(activity, savedInstanceState.getSerializable(key));
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
