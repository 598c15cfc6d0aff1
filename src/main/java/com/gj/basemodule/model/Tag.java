package com.gj.basemodule.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A profile tag (personality or interest): its name.
 */
public class Tag implements Serializable {
    public String name;

    /**
     * Equal by name only, and two null names are equal. hashCode matches, so sets and contains
     * work by name.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Tag && Objects.equals(name, ((Tag) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
