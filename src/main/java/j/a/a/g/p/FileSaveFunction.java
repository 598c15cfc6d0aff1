package j.a.a.g.p;

import java.io.File;
import java.io.FileOutputStream;

import io.reactivex.functions.Function;

/**
 * Saves downloaded bytes to a file and hands on the file.
 */
public class FileSaveFunction implements Function<byte[], File> {

    private final File file;

    public FileSaveFunction(File file) {
        this.file = file;
    }

    @Override
    public File apply(byte[] bytes) throws Exception {
        // Missing parent directories are made first so the stream can open the file.
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // An existing file is overwritten, not appended to.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
