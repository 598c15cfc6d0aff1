package com.gj.rong.bean;

/**
 * A tap on a message's action (a system notice, a push): the action in d and its values.
 */
public class ClickMessage {
    /** URL, or the invite id for familyInvite. */
    public String a;
    /** The user or family id the action names. */
    public String b;
    /** The action, such as "user" or "url". */
    public String d;
    /** An image URL. */
    public String e;
    /** A family or room id. */
    public String f;
    /** The feed post id. */
    public String h;
    /** The comment id. */
    public String i;
    /** A nickname. */
    public String j;
    /** A head picture. */
    public String k;
    /** A report id. */
    public String m;

    /**
     * Only d, a, b and f are printed; the other fields never appear in logs.
     */
    @Override
    public String toString() {
        return "ClickMessage{d=" + d + ", a=" + a + ", b=" + b + ", f=" + f + "}";
    }
}
