/*
 * Stand-in for the Tencent VOD upload demo's route optimiser, which no registry serves: the real one
 * re-picks the fastest upload host when the network changes; uploads here go to the API server
 * stand-in, so there is nothing to re-pick.
 */
package com.tencent.ugcupload.demo.videoupload.impl;

public class TXUGCPublishOptCenter {

    private static final TXUGCPublishOptCenter instance = new TXUGCPublishOptCenter();

    public static TXUGCPublishOptCenter getInstance() {
        return instance;
    }

    public void reFresh() {
    }
}
