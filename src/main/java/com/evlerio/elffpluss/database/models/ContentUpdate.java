package com.evlerio.elffpluss.database.models;

/**
 * Plain holder for one content change: a content id, its ordering and an operation, all stored as
 * strings.
 */
public class ContentUpdate {
    private String content_id;
    /**
     * Being a string, an ordering of "10" comes before "9" when compared as text.
     */
    private String ordering;
    /**
     * Any string is accepted here; nothing checks it against the DBUtils A, D and U codes.
     */
    private String operation;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getOrdering() {
        return ordering;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
