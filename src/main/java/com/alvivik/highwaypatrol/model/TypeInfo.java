/*
 * Holds one dictionary entry as an id, a key and a value, all mutable strings; nothing here
 * requires keys to be unique or any field to be non-null, so handling duplicates and nulls is left
 * to callers.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 字典项
 */
public class TypeInfo implements Serializable {
    private String typeId;
    private String typeKey;
    private String typeValue;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }
}
