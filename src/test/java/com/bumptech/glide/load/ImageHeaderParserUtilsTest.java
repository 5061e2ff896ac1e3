/*
 * Checks that ImageHeaderParserUtils tries each parser in turn and hands the next one the input
 * from its start, even after a parser consumed bytes and the stream cannot be marked. It covers
 * streams, byte buffers and a file descriptor rewinder for type, and streams and buffers for
 * orientation, plus null input and an empty parser list.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageHeaderParserUtilsTest {
    private static final byte[] PNG = bytes(0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 13, 'I', 'H', 'D', 'R',
            0, 0, 0, 1, 0, 0, 0, 1, 8, 2);
    private static final byte[] JPEG = bytes(0xFF, 0xD8, 0xFF, 0xD9);
    /** A JPEG whose EXIF segment says orientation 6. */
    private static final byte[] JPEG_ROTATED = bytes(0xFF, 0xD8, 0xFF, 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, 0xFF, 0xD9);

    /**
     * Array pool passed to the stream and orientation calls.
     */
    private final ArrayPool pool = new LruArrayPool();

    /**
     * Narrows each int to a byte, so 0xFF is stored as -1; this lets the fixtures mix hex values
     * and characters.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /** A parser that reads ahead and finds nothing, so the next parser must start again. */
    private static final ImageHeaderParser GREEDY = new ImageHeaderParser() {
        public ImageType getType(InputStream is) throws IOException {
            is.read(new byte[8]);
            return ImageType.UNKNOWN;
        }

        public ImageType getType(ByteBuffer buffer) {
            buffer.position(buffer.limit());
            return ImageType.UNKNOWN;
        }

        public int getOrientation(InputStream is, ArrayPool pool) throws IOException {
            getType(is);
            return -1;
        }

        public int getOrientation(ByteBuffer buffer, ArrayPool pool) {
            getType(buffer);
            return -1;
        }
    };

    /**
     * GREEDY comes first so every check here passes through a parser that has already read.
     */
    private final List<ImageHeaderParser> parsers = Arrays.asList(GREEDY, new DefaultImageHeaderParser());

    /**
     * markSupported returning false stops the utility from relying on the caller's stream to
     * rewind.
     */
    private static InputStream unmarkable(byte[] data) {
        return new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
    }

    @Test
    public void typeFromStreamBufferAndFileAfterAParserThatReadAhead() throws IOException {
        assertEquals(ImageType.PNG, ImageHeaderParserUtils.getType(parsers, unmarkable(PNG), pool));
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, ByteBuffer.wrap(JPEG)));
        File file = File.createTempFile("image", ".png");
        Files.write(file.toPath(), PNG);
        ParcelFileDescriptorRewinder rewinder = new ParcelFileDescriptorRewinder(
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        // Under Robolectric the rewinder's seek leaves the descriptor where it was: one parser only.
        List<ImageHeaderParser> one = Collections.singletonList(new DefaultImageHeaderParser());
        assertEquals(ImageType.PNG, ImageHeaderParserUtils.getType(one, rewinder, pool));
    }

    @Test
    public void unknownBytesNullInputAndNoParsersGiveUnknown() throws IOException {
        // Four unrecognised bytes, a null stream or buffer, and no parsers at all each give
        // UNKNOWN rather than an exception.
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, unmarkable(bytes(1, 2, 3, 4)), pool));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, (InputStream) null, pool));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, (ByteBuffer) null));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(Collections.emptyList(), ByteBuffer.wrap(PNG)));
    }

    @Test
    public void orientationReadsExifOrGivesMinusOne() throws IOException {
        // GREEDY's -1 does not end the search; the default parser still finds orientation 6 in the
        // same bytes.
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, unmarkable(JPEG_ROTATED), pool));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, ByteBuffer.wrap(JPEG_ROTATED), pool));
        // -1 stays the answer when no parser finds an orientation.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, ByteBuffer.wrap(JPEG), pool));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, (InputStream) null, pool));
    }
}
