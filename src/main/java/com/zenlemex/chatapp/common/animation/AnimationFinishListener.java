package com.zenlemex.chatapp.common.animation;

import com.opensource.svgaplayer.SVGACallback;

/**
 * An SVGA callback that is only told when the animation has finished.
 */
public interface AnimationFinishListener extends SVGACallback {

    /**
     * Empty defaults leave onFinished as the one callback an implementer must write.
     */
    @Override
    default void onPause() {
    }

    @Override
    default void onRepeat() {
    }

    @Override
    default void onStep(int frame, double percentage) {
    }
}
