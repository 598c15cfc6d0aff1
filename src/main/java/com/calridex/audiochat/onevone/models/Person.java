package com.calridex.audiochat.onevone.models;

/**
 * The other user of a call as the call screens show them.
 */
public class Person {
    /**
     * All fields are final; a changed profile needs a new Person.
     */
    public final String headPic;
    public final String nickname;
    public final String dvUrl;

    public Person(String headPic, String nickname, String dvUrl) {
        this.headPic = headPic;
        this.nickname = nickname;
        this.dvUrl = dvUrl;
    }
}
