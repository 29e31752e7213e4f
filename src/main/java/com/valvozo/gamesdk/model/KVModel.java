/*
 * Holds one key/value string pair that subclasses extend, with checks for whether each part has
 * content.
 */
package com.valvozo.gamesdk.model;

import android.text.TextUtils;

public class KVModel {
    protected String key;
    protected String value;

    public KVModel() {
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Valid means neither null nor zero-length, per TextUtils.isEmpty, so a key made of a single
     * space still counts as valid.
     */
    public boolean isKeyValid() {
        return !TextUtils.isEmpty(key);
    }

    public boolean isValueValid() {
        return !TextUtils.isEmpty(value);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public KVModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return "KVModel{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
