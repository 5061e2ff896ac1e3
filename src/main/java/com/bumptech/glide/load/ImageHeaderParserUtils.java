package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import d3.f0_2;

import x2.b_2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public abstract class ImageHeaderParserUtils {

    /**
     * Each parser reads from a new stream opened on the rewinder's descriptor. rewinder.a() is
     * called again after every parser, on success and on failure.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final b_2 byteArrayPool) throws IOException {
        return getOrientation(parsers, new OrientationReader() {
            @Override
            public int read(ImageHeaderParser parser) throws IOException {
                f0_2 rewindableStream = null;
                int orientation;
                try {
                    rewindableStream = new f0_2(new FileInputStream(rewinder.a().getFileDescriptor()), byteArrayPool);
                    orientation = parser.d(rewindableStream, byteArrayPool);
                } catch (Throwable th) {
                    if (rewindableStream != null) {
                        rewindableStream.f();
                    }
                    rewinder.a();
                    throw th;
                }
                rewindableStream.f();
                rewinder.a();
                return orientation;
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, final InputStream is, final b_2 byteArrayPool) throws IOException {
        // A null stream yields -1 without consulting any parser.
        if (is == null) {
            return -1;
        }
        // Streams without mark support are wrapped, so every parser can be returned to the same
        // start position.
        final InputStream iExMarkSupported = is.markSupported() ? is : new f0_2(is, byteArrayPool);
        // Read limit is 5242880 bytes (5 × 1024 × 1024). A parser reading past it may make reset
        // throw, which ends the search.
        iExMarkSupported.mark(5242880);
        return getOrientation(parsers, new OrientationReader() {
            @Override
            public int read(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.d(iExMarkSupported, byteArrayPool);
                } finally {
                    // Reset runs even when a parser throws, so the next parser starts from the
                    // marked position.
                    iExMarkSupported.reset();
                }
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer, final b_2 byteArrayPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return getOrientation(parsers, new OrientationReader() {
            @Override
            public int read(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.c(byteBuffer, byteArrayPool);
                } finally {
                    // Applied after every parser, even one that throws, before the next parser
                    // reads the same buffer.
                    p3.a_2.d(byteBuffer);
                }
            }
        });
    }

    /**
     * Parsers are tried in list order, and the first result other than -1 wins. An empty list or
     * no match gives -1.
     */
    private static int getOrientation(List<ImageHeaderParser> parsers, OrientationReader orientationReader) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int reUse = orientationReader.read(parsers.get(i));
            if (reUse != -1) {
                return reUse;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final b_2 byteArrayPool) throws IOException {
        return getType(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType reUse(ImageHeaderParser parser) throws IOException {
                f0_2 rewindableStream = null;
                ImageHeaderParser.ImageType type;
                try {
                    rewindableStream = new f0_2(new FileInputStream(rewinder.a().getFileDescriptor()), byteArrayPool);
                    type = parser.b(rewindableStream);
                } catch (Throwable th) {
                    if (rewindableStream != null) {
                        rewindableStream.f();
                    }
                    rewinder.a();
                    throw th;
                }
                rewindableStream.f();
                rewinder.a();
                return type;
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final InputStream is, final b_2 byteArrayPool) throws IOException {
        // A null stream yields UNKNOWN without consulting any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        final InputStream iExMarkSupported = is.markSupported() ? is : new f0_2(is, byteArrayPool);
        // Same 5242880-byte read limit as the orientation path. Each parser must stay within it
        // for reset to succeed.
        iExMarkSupported.mark(5242880);
        return getType(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType reUse(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.b(iExMarkSupported);
                } finally {
                    iExMarkSupported.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return getType(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType reUse(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.a(byteBuffer);
                } finally {
                    p3.a_2.d(byteBuffer);
                }
            }
        });
    }

    /**
     * The first parser reporting a type other than UNKNOWN wins. An empty list yields UNKNOWN.
     */
    private static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, TypeReader typeReader) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType reUse = typeReader.reUse(parsers.get(i));
            if (reUse != ImageHeaderParser.ImageType.UNKNOWN) {
                return reUse;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    private interface OrientationReader {
        int read(ImageHeaderParser parser) throws IOException;
    }

    private interface TypeReader {
        ImageHeaderParser.ImageType reUse(ImageHeaderParser parser) throws IOException;
    }
}
