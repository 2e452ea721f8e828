/*
 * Static helpers for the database layer: three one-letter action codes and a composite key made
 * from two ids.
 */
package com.evlerio.elffpluss.database;

public class DBUtils {
    public static final String ADD_ACTION = "A";
    public static final String DELETE_ACTION = "D";
    public static final String UPDATE_ACTION = "U";

    /**
     * Joins the ids with an underscore, so "12" and "7" give "12_7"; a null id appears as the text
     * "null".
     */
    public static String createUniqueKey(String id, String id2){
        StringBuilder key=new StringBuilder();
        key.append(id);
        key.append("_");
        key.append(id2);
        return key.toString();
    }

    public static String updateSecureURL(String url){
        return url;
    }
}
