package com.zenlemex.login.model;

/**
 * A tab the server configures: its id, title and description.
 */
public class TabModel {
    /**
     * Filled from server JSON by field name; a string absent from the reply stays null.
     */
    public int id;
    public String name;
    public String desc;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
