/*
 * Stand-in for the Luban image compression library (top.zibin:Luban, not served here), with the
 * members the face check calls. launch() compresses on a worker thread: each loaded picture that
 * the filter accepts and that is larger than ignoreBy KB is decoded at a size whose longer side is
 * at most 1280 pixels and written as a JPEG into the target folder; smaller or filtered ones are
 * handed back as they are. The listener is called on the main looper.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Luban {

    private static final int MAX_SIDE = 1280;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreByKb = 100;
        private String targetDir;
        private CompressionPredicate filter;
        private OnCompressListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder ignoreBy(int size) {
            ignoreByKb = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            // Each file gets its own thread here, so results may arrive out of load order, unlike
            // Luban, which compresses files one after another; a null listener also throws here,
            // where Luban ignores it.
            Handler main = new Handler(Looper.getMainLooper());
            for (File file : files) {
                main.post(listener::onStart);
                new Thread(() -> {
                    try {
                        File result = compress(file);
                        main.post(() -> listener.onSuccess(result));
                    } catch (IOException | RuntimeException e) {
                        main.post(() -> listener.onError(e));
                    }
                }, "Luban").start();
            }
        }

        private File compress(File file) throws IOException {
            if ((filter != null && !filter.apply(file.getAbsolutePath())) || file.length() <= ignoreByKb * 1024L) {
                return file;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inSampleSize = 1;
            // Halving until the longer side is at most 1280 (4000 px: sample 4, 1000 px) is this
            // stub's rule, not Luban's own size calculation.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + file);
            }
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            File out = new File(dir, System.currentTimeMillis() + "_" + file.getName().replaceFirst("\\.[^.]*$", "") + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
