package j.a.a.h;

import android.content.Context;

import com.gj.basemodule.model.SenseModel;

import java.io.File;

import io.reactivex.Observable;

/**
 * The beauty-effects model on this device: where the server's model is kept, and loading it.
 */
public final class SenseResourceManager {

    private static SenseResourceManager instance;

    private final File dir;

    private SenseResourceManager(Context context) {
        dir = new File(context.getFilesDir(), "sense");
    }

    public static synchronized SenseResourceManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the singleton holds no activity.
            instance = new SenseResourceManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Where the model is kept (file) and whether it is there already (exists). */
    public Observable<LocalModel> findLocalModel(SenseModel model) {
        return Observable.fromCallable(() -> {
            LocalModel local = new LocalModel();
            // Without a name, the last path part of the URL names the file: "a/b/face.model" gives
            // "face.model".
            String name = model.getName() != null ? model.getName()
                    : model.getUrl().substring(model.getUrl().lastIndexOf('/') + 1);
            local.file = new File(dir, name);
            // An empty file counts as absent, the same test loadModel applies.
            local.exists = local.file.isFile() && local.file.length() > 0;
            return local;
        });
    }

    /** Loads the model file; fails when it is missing or empty. */
    public Observable<SenseConfig> loadModel(File file) {
        return Observable.fromCallable(() -> {
            // Thrown inside fromCallable, so it reaches the subscriber as an error.
            if (!file.isFile() || file.length() == 0) {
                throw new IllegalStateException("no model at " + file);
            }
            return new SenseConfig(file);
        });
    }

    public static class LocalModel {
        public File file;
        public boolean exists;
    }
}
