/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: one parsed
 * animation, of which only its frame rate and frame count are kept. Nothing is drawn.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final int FPS;
    private final int frames;

    public SVGAVideoEntity(int fps, int frames) {
        this.FPS = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return FPS;
    }

    public int getFrames() {
        return frames;
    }

    /** Length of one loop in milliseconds. */
    public long getDuration() {
        return FPS <= 0 ? 0 : frames * 1000L / FPS;
    }
}
