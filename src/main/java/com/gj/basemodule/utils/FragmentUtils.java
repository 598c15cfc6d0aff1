/*
 * Commits single replace or add transactions with state loss allowed, so they run even after the
 * activity has saved its state, though such a change can be lost on restore. Neither goes on the
 * back stack, so Back does not undo it.
 */
package com.gj.basemodule.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment transactions into a container.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // Replace removes the fragments already in the container before adding this one; add
        // stacks it on top of them.
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }
}
