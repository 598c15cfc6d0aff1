/*
 * Groups interest tags into five fixed category lists. Any list may be null if it was never set.
 */
package com.gj.basemodule.model;

import java.io.Serializable;
import java.util.List;

/**
 * The interest tags by category.
 */
public class TagNew implements Serializable {
    public List<Tag> sport;
    public List<Tag> music;
    public List<Tag> food;
    public List<Tag> movie;
    public List<Tag> travel;
}
