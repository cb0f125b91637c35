/*
 * Serializable bean that pairs a type name and a class name with a raw List of gifts; its
 * accessors only get and set the fields.
 */
package com.talrero.model;

import java.io.Serializable;
import java.util.List;

public class VirtualProductGroup implements Serializable {
    /**
     * Fixed id for Java serialization, independent of the field layout.
     */
    private static final long serialVersionUID = 1L;

    private String type_name;
    /**
     * Raw List, so elements are not type-checked, and getGifts returns this same reference.
     */
    private List gifts;
    private String className;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public List getGifts() {
        return gifts;
    }

    public void setGifts(List gifts) {
        this.gifts = gifts;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
