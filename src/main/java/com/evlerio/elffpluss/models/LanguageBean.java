package com.evlerio.elffpluss.models;

/**
 * One app language. It is also stored as JSON in the "lang_list" preference, so the field names
 * are the stored format too. lang_id must be numeric: it becomes a RadioButton id.
 */
public class LanguageBean {

    private String lang_id;
    private String lang_code;
    private String lang_name;

    public String getLang_id() {
        return lang_id;
    }

    public String getLang_code() {
        return lang_code;
    }

    public String getLang_name() {
        return lang_name;
    }
}
