package com.gj.basemodule.listener;

/**
 * A child page told of its host's visibility: stopped, visible again, or its tab tapped again.
 */
public interface OnUpdateListener {
    /**
     * Only the state is passed. Which host sent it is not.
     */
    void onUpdate(VisibleUpdateState state);
}
