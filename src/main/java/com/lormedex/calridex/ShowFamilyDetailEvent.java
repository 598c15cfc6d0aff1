package com.lormedex.calridex;

/**
 * Asks the main screen to open a family's detail page.
 */
public class ShowFamilyDetailEvent {
    private final String fid;

    /**
     * fid is kept as given; nothing here checks it for null or empty.
     */
    public ShowFamilyDetailEvent(String fid) {
        this.fid = fid;
    }

    /** The family id. */
    public String getFid() {
        return fid;
    }
}
