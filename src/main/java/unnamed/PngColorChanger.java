/*
 * Edits the palette chunk of a PNG byte array in place and rewrites that chunk's CRC. findPalette
 * locates the PLTE chunk and stores its data offset and length in static fields, which
 * replacePalette and changeColors then read, so concurrent calls share that state. Both public
 * methods compute the CRC over the chunk type plus data and write it big-endian right after the
 * data.
 */
package unnamed;

public final class PngColorChanger {
    private static int plteLength;
    private static int[] crcTable;
    private static int plteOffset;

    static {
        crcTable = new int[256];
        for (int i = 0; i < 256; ++i) {
            int c = i;
            int k = 8;
            while (--k >= 0) {
                if ((c & 0x1) != 0x0) {
                    c = (0xEDB88320 ^ c >>> 1);
                } else {
                    c >>>= 1;
                }
            }
            PngColorChanger.crcTable[i] = c;
        }
    }

    /**
     * Table-driven CRC-32 over len bytes from off: starts at all ones, folds in each byte, then
     * inverts; only the low 32 bits reach writeInt.
     */
    private static long computeCrc(final byte[] data, int off, int len) {
        int crc = -1;
        while (--len >= 0) {
            crc = PngColorChanger.crcTable[(crc ^ data[off++]) & 0xFF] ^ crc >>> 8;
        }
        return ~crc;
    }

    /**
     * palette must hold at least plteLength bytes, since exactly that many are copied over the
     * chunk data.
     */
    public static byte[] replacePalette(final byte[] png, final byte[] palette) {
        findPalette(png);
        for (int i = PngColorChanger.plteOffset; i < PngColorChanger.plteOffset + PngColorChanger.plteLength; ++i) {
            png[i] = palette[i - PngColorChanger.plteOffset];
        }
        // The CRC starts 4 bytes before plteOffset to include the chunk type, as PNG requires.
        writeInt(png, computeCrc(png, PngColorChanger.plteOffset - 4, PngColorChanger.plteLength + 4), PngColorChanger.plteOffset + PngColorChanger.plteLength);
        return png;
    }

    /**
     * Returns null when from is empty or from and to differ in length.
     */
    public static byte[] changeColors(final byte[] png, final int[] from, final int[] to) {
        if (from.length < 1) {
            System.out.println("no color to change!");
            return null;
        }
        if (from.length != to.length) {
            System.out.println("the color`s number is not match!");
            return null;
        }
        for (int i = 0; i < from.length; ++i) {
            System.out.println(new StringBuffer().append("find ").append(Integer.toHexString(from[i])).append(" change to ").append(Integer.toHexString(to[i])).toString());
        }
        findPalette(png);
        System.out.println("start to change!");
        // Steps through 3-byte RGB entries; bytes FF 00 80 pack to 0xFF0080, so from values must
        // be plain 24-bit RGB.
        for (int i = PngColorChanger.plteOffset; i < PngColorChanger.plteOffset + PngColorChanger.plteLength; i += 3) {
            final int color = ((png[i] & 0xFF) << 16) | ((png[i + 1] & 0xFF) << 8) | (png[i + 2] & 0xFF);
            boolean searching = true;
            // The first matching from value wins, so later duplicates never apply.
            for (int j = 0; j < from.length && searching; ++j) {
                if (color == from[j]) {
                    System.out.println(new StringBuffer().append("No.").append(j).append(" color changed").toString());
                    searching = false;
                    png[i] = (byte)(to[j] >> 16);
                    png[i + 1] = (byte)(to[j] >> 8);
                    png[i + 2] = (byte)to[j];
                }
            }
        }
        writeInt(png, computeCrc(png, PngColorChanger.plteOffset - 4, PngColorChanger.plteLength + 4), PngColorChanger.plteOffset + PngColorChanger.plteLength);
        return png;
    }

    /**
     * Scanning starts at 8 to skip the PNG signature; the 4 bytes before the chunk type are read
     * as a big-endian length, and the return value is the type's index or -1.
     */
    private static int findPalette(final byte[] png) {
        for (int i = 8; i < png.length - 4; ++i) {
            if (png[i] == 80 && png[i + 1] == 76 && png[i + 2] == 84 && png[i + 3] == 69) {
                PngColorChanger.plteLength = 0;
                PngColorChanger.plteLength |= (png[i - 4] & 0xFF) << 24;
                PngColorChanger.plteLength |= (png[i - 3] & 0xFF) << 16;
                PngColorChanger.plteLength |= (png[i - 2] & 0xFF) << 8;
                PngColorChanger.plteLength |= (png[i - 1] & 0xFF);
                System.out.println(new StringBuffer().append("find PLTE ! Length is ").append(PngColorChanger.plteLength).toString());
                PngColorChanger.plteOffset = i + 4;
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores the low 32 bits of value big-endian in data[pos] through data[pos+3].
     */
    private static void writeInt(final byte[] data, final long value, int pos) {
        data[pos++] = (byte)(value >>> 24 & 0xFFL);
        data[pos++] = (byte)(value >>> 16 & 0xFFL);
        data[pos++] = (byte)(value >>> 8 & 0xFFL);
        data[pos] = (byte)(value & 0xFFL);
    }
}
