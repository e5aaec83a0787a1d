/*
 * Placeholder media files for the local server stand-in: solid-colour PNGs and silent WAVs, made in
 * memory so that nothing binary is shipped.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * png deflates identical filter-0 rows and wraps them in IHDR, IDAT and IEND chunks, each with its
 * CRC. wav writes a 44-byte header before zeroed samples.
 */
final class Placeholders {

    private Placeholders() {
    }

    /** A PNG of the given size filled with one colour (0xRRGGBB). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(width);
        d.writeInt(height);
        d.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A silent 16-bit mono PCM WAV at 8 kHz, lasting the given milliseconds. */
    static byte[] wav(int millis) {
        // wav(500) gives 4000 samples, 8000 data bytes and an 8044-byte array.
        int samples = 8000 * millis / 1000;
        int dataLen = samples * 2;
        byte[] b = new byte[44 + dataLen];
        put(b, 0, "RIFF");
        le(b, 4, 36 + dataLen, 4);
        put(b, 8, "WAVEfmt ");
        le(b, 16, 16, 4);      // fmt chunk size
        le(b, 20, 1, 2);       // PCM
        le(b, 22, 1, 2);       // mono
        le(b, 24, 8000, 4);    // sample rate
        le(b, 28, 16000, 4);   // byte rate
        le(b, 32, 2, 2);       // block align
        le(b, 34, 16, 2);      // bits per sample
        put(b, 36, "data");
        le(b, 40, dataLen, 4);
        return b;
    }

    private static void put(byte[] b, int at, String s) {
        byte[] a = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(a, 0, b, at, a.length);
    }

    private static void le(byte[] b, int at, int v, int n) {
        for (int i = 0; i < n; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    /** A colour picked from the name, so each placeholder image is told apart from the others. */
    static int colourOf(String name) {
        int h = name.hashCode();
        // Each channel takes seven hash bits plus 0x40, so it stays within 0x40 to 0xBF.
        return (0x40 + (h & 0x7f)) << 16 | (0x40 + ((h >> 8) & 0x7f)) << 8 | (0x40 + ((h >> 16) & 0x7f));
    }
}
