package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {

    /**
     * Returns the first type found by the given parsers for the image in the given InputStream,
     * or {@link ImageHeaderParser.ImageType#UNKNOWN} if none of them recognises it.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream is, ArrayPool byteArrayPool)
            throws IOException {
        // A null stream yields UNKNOWN without asking any parser. The list order is the priority:
        // the first parser that gives a non-UNKNOWN answer wins.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // A stream that cannot mark is wrapped in a buffered stream that takes its buffer from the
        // pool. This lets every parser be rewound to the same starting byte.
        InputStream toRestore = is;
        if (!is.markSupported()) {
            toRestore = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Parsers may read up to 5 MiB before the stream is reset for the next one.
        toRestore.mark(5242880);
        for (int i = 0, size = list.size(); i < size; i++) {
            ImageHeaderParser parser = list.get(i);
            ImageHeaderParser.ImageType result;
            try {
                result = parser.getType(toRestore);
            } finally {
                // The reset runs even when a parser throws, so the stream is always left at the
                // marked position. The exception still propagates, and the remaining parsers are
                // not tried.
                toRestore.reset();
            }
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * This method does not rewind the buffer between parsers, so any position change one parser
     * makes is seen by the next. A null buffer yields UNKNOWN.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        } else {
            for(int i = 0; i<list.size(); ++i) {
                final ImageHeaderParser header = list.get(i);
                final ImageHeaderParser.ImageType result = header.getType(byteBuffer);
                if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                    return result;
                }
            }
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
    }

    /**
     * Returns the orientation for the image referenced by the given InputStream, as read by the
     * first of the given {@link ImageHeaderParser}s that finds one. If no orientation value could
     * be obtained, returns -1.
     *
     * @param parsers The list of parsers to use to read orientation data.
     * @param is      The InputStream containing the image data.
     * @param byteArrayPool      An array pool to use to allow parsers to skip data in the InputStream.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool)
            throws IOException {
        if (is == null) {
            return -1;
        }

        InputStream toRestore = is;
        if (!is.markSupported()) {
            toRestore = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // This uses the same read limit as getType: 5242880 = 5 * 1024 * 1024 bytes.
        toRestore.mark(5242880);
        //noinspection TryFinallyCanBeTryWithResources
        for (int i = 0, size = parsers.size(); i<size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int result;
            try {
                result = parser.getOrientation(toRestore, byteArrayPool);
            } finally {
                toRestore.reset();
            }
            // -1 means no orientation was found. The first other value is returned, even if a
            // later parser would report a different one.
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }
}
