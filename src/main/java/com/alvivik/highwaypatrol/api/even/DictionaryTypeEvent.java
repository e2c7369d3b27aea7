/*
 * Pairs a selected TypeInfo with a type string; both are fixed in the constructor, and the class
 * offers only getters.
 */
package com.alvivik.highwaypatrol.api.even;

import com.alvivik.highwaypatrol.model.TypeInfo;

/**
 * 选择字典项
 */
public class DictionaryTypeEvent {
    private String type;
    private TypeInfo data;

    public DictionaryTypeEvent(String type, TypeInfo data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public TypeInfo getData() {
        return data;
    }
}
