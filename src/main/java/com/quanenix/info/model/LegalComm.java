/*
 * Carries one parsed server answer. Callers such as the fragments compare getCode with "0" and
 * read the message either as an error text or as content.
 */
package com.quanenix.info.model;

import com.alibaba.fastjson.JSONArray;

/**
 * One answer of the API server: code "0" is success, message and tag as sent, list the rows.
 */
public class LegalComm {
    /**
     * Every field starts non-null, as an empty string or an empty array, so a field that is never
     * set reads as empty rather than null.
     */
    private String code = "";
    private String message = "";
    private String tag = "";
    private JSONArray list = new JSONArray();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public JSONArray getList() {
        return list;
    }

    public void setList(JSONArray list) {
        this.list = list;
    }
}
