package com.gj.basemodule.model;

/**
 * The beauty-effects model the server names: where to download it and its file name.
 */
public class SenseModel {
    /**
     * There are no setters, so only reflection or deserialization fills these. Both stay null if
     * absent.
     */
    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
