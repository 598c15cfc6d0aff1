/*
 * Stand-in for the old support library's ActivityOptionsCompat, which ARouter 1.5.2 names: options
 * as a Bundle.
 */
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {

    public Bundle toBundle() {
        return null;
    }
}
