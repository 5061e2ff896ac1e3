/*
 * Finds an image's orientation or type by trying each ImageHeaderParser in list order on the same
 * input and stopping at the first parser that gives a definite answer. Each public overload turns
 * one kind of input (a rewindable file descriptor, an InputStream or a ByteBuffer) into an
 * OrientationReader or TypeReader callback. The two private loops drive those callbacks. Between
 * parsers the input is put back by opening a new stream on a rewound descriptor, by reset() to a
 * mark, or by rewinding the buffer, so each parser reads from the same starting point. A null
 * stream or buffer gives -1 or UNKNOWN without calling any parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;


import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Holds only static helpers and is declared abstract, so it cannot be instantiated directly.
 */
public abstract class ImageHeaderParserUtils {

    /**
     * Each parser reads from a new stream opened on the rewinder's descriptor. rewinder.rewindAndGet() is
     * called again after every parser, on success and on failure.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        // The reader builds a new buffered stream for each parser instead of sharing one stream
        // across the loop.
        return getOrientation(parsers, new OrientationReader() {
            @Override
            public int read(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream rewindableStream = null;
                int orientation;
                try {
                    // rewindAndGet is called before the stream is opened, so the parser starts
                    // from the descriptor's rewound position.
                    rewindableStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    orientation = parser.getOrientation(rewindableStream, byteArrayPool);
                } catch (Throwable th) {
                    // The stream is still null if its construction threw, which is why release is
                    // guarded here but not on the success path.
                    if (rewindableStream != null) {
                        rewindableStream.release();
                    }
                    // The descriptor is rewound before the exception propagates, and the loop
                    // stops at that exception, so later parsers are not tried.
                    rewinder.rewindAndGet();
                    throw th;
                }
                rewindableStream.release();
                rewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        // A stream without mark support is wrapped in a pool-backed RecyclableBufferedInputStream
        // so that mark/reset can return to this point between parsers; a stream that supports
        // marks is used as is.
        final InputStream iExMarkSupported = is.markSupported() ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
        // The mark is set once, at the stream's current position. Under the InputStream contract,
        // reset is only sure to work while a parser reads no more than 5242880 bytes past it.
        iExMarkSupported.mark(5242880);
        return getOrientation(parsers, new OrientationReader() {
            @Override
            public int read(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(iExMarkSupported, byteArrayPool);
                } finally {
                    // reset runs in finally, so the next parser, or the caller, gets the stream
                    // back at the mark even if this parser threw.
                    iExMarkSupported.reset();
                }
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer, final ArrayPool byteArrayPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return getOrientation(parsers, new OrientationReader() {
            @Override
            public int read(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(byteBuffer, byteArrayPool);
                } finally {
                    // ByteBufferUtil.rewind runs in finally after each parser, whether it returned
                    // or threw, so the next parser starts from the rewound buffer.
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Returns the first result that is not -1, in list order. For example, if the first two
     * parsers answer -1 and then 6, it returns 6 and never calls a third. An empty list, or -1
     * from every parser, gives -1. An exception from a reader ends the loop and propagates.
     */
    private static int getOrientation(List<ImageHeaderParser> parsers, OrientationReader orientationReader) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int orientation = orientationReader.read(parsers.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        // Handles the per-parser stream in the same way as the rewinder orientation overload, but
        // calls the parser's getType with the stream alone.
        return getType(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream rewindableStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    rewindableStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    type = parser.getType(rewindableStream);
                } catch (Throwable th) {
                    if (rewindableStream != null) {
                        rewindableStream.release();
                    }
                    rewinder.rewindAndGet();
                    throw th;
                }
                rewindableStream.release();
                rewinder.rewindAndGet();
                return type;
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // Uses the same wrap-and-mark step as the InputStream orientation overload, so each parser
        // reads from the marked position.
        final InputStream iExMarkSupported = is.markSupported() ? is : new RecyclableBufferedInputStream(is, byteArrayPool);
        iExMarkSupported.mark(5242880);
        return getType(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(iExMarkSupported);
                } finally {
                    iExMarkSupported.reset();
                }
            }
        });
    }

    /**
     * Takes no ArrayPool because the buffer goes straight to the parsers with no stream wrapper.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getType(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(byteBuffer);
                } finally {
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Works like the orientation loop: the first type other than UNKNOWN ends the search, and an
     * empty list or an UNKNOWN answer from every parser gives UNKNOWN.
     */
    private static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, TypeReader typeReader) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = typeReader.getType(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Hides how one input kind is fed to a parser and restored afterwards, so a single loop serves
     * all three overloads.
     */
    private interface OrientationReader {
        int read(ImageHeaderParser parser) throws IOException;
    }

    private interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
    }
}
