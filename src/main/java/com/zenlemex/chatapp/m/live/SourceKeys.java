/*
 * Short source tag strings and the via key, plus a normalizer that passes values through
 * unchanged.
 */
package com.zenlemex.chatapp.m.live;

public class SourceKeys {

    public static final String VIA = "via";

    public static final String REC = "rec"; //推荐
    public static final String LOC = "loc"; //当地
    public static final String HOT = "hot"; //热门
    public static final String NEW = "new"; //最新
    public static final String ATT = "att"; //关注
    public static final String BOX = "box";

    /**
     * Returns its argument as given, including null, with no mapping between tags.
     */
    public static String normalizeSource(String source) {
        return source;
    }

}
