package j.a.a.h;

import java.io.File;

/**
 * The beauty-effects model in place: its file.
 */
public class SenseConfig {
    /**
     * Kept as given; loadModel builds one only for a non-empty file.
     */
    public final File modelFile;

    public SenseConfig(File modelFile) {
        this.modelFile = modelFile;
    }
}
