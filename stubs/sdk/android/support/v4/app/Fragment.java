/*
 * Stand-in for the old support library's Fragment, which ARouter 1.5.2 tests routes against. This
 * AndroidX build has no such fragments, so nothing extends it.
 */
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {

    /**
     * The arguments are dropped here, unlike the support library Fragment, which keeps them for
     * getArguments.
     */
    public void setArguments(Bundle args) {
    }
}
