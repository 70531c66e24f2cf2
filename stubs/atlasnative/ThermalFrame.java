// Stand-in for the SDK's closed native core (atlas_native): one thermal frame with its visual picture, the
// thermal image file format and the rendering of the fusion modes. Plain Java; the shadows in this package use it.
//
// File format: a standard JPEG of the visual picture. The thermal frame rides in APP9 segments of its own, each
// starting with ID, a sequence number and the segment count (one byte each), then a piece of the frame:
// width and height (unsigned 16 bit, big-endian), then width*height temperatures row by row, unsigned 16 bit
// in hundredths of a kelvin.
package atlasnative;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class ThermalFrame {
    private static final int APP9 = 0xE9;
    private static final byte[] ID = "PipeThermalFrame\0".getBytes(StandardCharsets.US_ASCII);
    private static final int CHUNK = 0xFFFF - 2 - ID.length - 2;

    public final int width;
    public final int height;
    /** Temperatures row by row, in hundredths of a kelvin. */
    public final char[] centiKelvin;
    public final int photoWidth;
    public final int photoHeight;
    /** The visual picture, 0xRRGGBB row by row. */
    public final int[] photo;

    public ThermalFrame(int width, int height, char[] centiKelvin, int photoWidth, int photoHeight, int[] photo) {
        this.width = width;
        this.height = height;
        this.centiKelvin = centiKelvin;
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
        this.photo = photo;
    }

    // ---- the file format ----

    public static boolean isThermal(byte[] data) {
        return frameData(data) != null;
    }

    public static boolean isThermal(String path) {
        try {
            return isThermal(Files.readAllBytes(new File(path).toPath()));
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public static ThermalFrame read(String path) throws IOException {
        return read(Files.readAllBytes(new File(path).toPath()));
    }

    public static ThermalFrame read(byte[] data) throws IOException {
        byte[] frame = frameData(data);
        if (frame == null) {
            throw new IOException("no thermal frame in the data");
        }
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(data));
        if (picture == null) {
            throw new IOException("the visual picture can't be decoded");
        }
        int w = u16(frame, 0), h = u16(frame, 2);
        char[] ck = new char[w * h];
        for (int i = 0; i < ck.length; i++) {
            ck[i] = (char) u16(frame, 4 + 2 * i);
        }
        int pw = picture.getWidth(), ph = picture.getHeight();
        return new ThermalFrame(w, h, ck, pw, ph, picture.getRGB(0, 0, pw, ph, null, 0, pw));
    }

    public void save(String path) throws IOException {
        Files.write(new File(path).toPath(), toBytes());
    }

    public byte[] toBytes() throws IOException {
        BufferedImage picture = new BufferedImage(photoWidth, photoHeight, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, photoWidth, photoHeight, photo, 0, photoWidth);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        if (!ImageIO.write(picture, "jpg", jpeg)) {
            throw new IOException("no JPEG writer");
        }
        byte[] data = jpeg.toByteArray();

        byte[] frame = new byte[4 + 2 * centiKelvin.length];
        put16(frame, 0, width);
        put16(frame, 2, height);
        for (int i = 0; i < centiKelvin.length; i++) {
            put16(frame, 4 + 2 * i, centiKelvin[i]);
        }
        // the segments go after SOI and the JFIF APP0 segment, which must stay first
        int at = 2;
        if ((data[3] & 0xFF) == 0xE0) {
            at += 2 + u16(data, 4);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + frame.length + 256);
        out.write(data, 0, at);
        int count = (frame.length + CHUNK - 1) / CHUNK;
        for (int seq = 0; seq < count; seq++) {
            int from = seq * CHUNK, len = Math.min(CHUNK, frame.length - from);
            out.write(0xFF);
            out.write(APP9);
            out.write((2 + ID.length + 2 + len) >> 8);
            out.write(2 + ID.length + 2 + len);
            out.write(ID);
            out.write(seq);
            out.write(count);
            out.write(frame, from, len);
        }
        out.write(data, at, data.length - at);
        return out.toByteArray();
    }

    /** The frame data put together from its segments, or null if the data holds no whole thermal frame. */
    private static byte[] frameData(byte[] data) {
        if (data == null || data.length < 4 || (data[0] & 0xFF) != 0xFF || (data[1] & 0xFF) != 0xD8) {
            return null;
        }
        byte[][] pieces = null;
        int pos = 2;
        while (pos + 4 <= data.length && (data[pos] & 0xFF) == 0xFF) {
            int marker = data[pos + 1] & 0xFF;
            if (marker == 0xDA || marker == 0xD9) {
                break;
            }
            int len = u16(data, pos + 2);
            int body = pos + 4, end = pos + 2 + len;
            if (len < 2 || end > data.length) {
                return null;
            }
            if (marker == APP9 && len >= 2 + ID.length + 2
                    && Arrays.equals(Arrays.copyOfRange(data, body, body + ID.length), ID)) {
                int seq = data[body + ID.length] & 0xFF, count = data[body + ID.length + 1] & 0xFF;
                if (pieces == null) {
                    pieces = new byte[count][];
                }
                if (count != pieces.length || seq >= count) {
                    return null;
                }
                pieces[seq] = Arrays.copyOfRange(data, body + ID.length + 2, end);
            }
            pos = end;
        }
        if (pieces == null) {
            return null;
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        for (byte[] piece : pieces) {
            if (piece == null) {
                return null;
            }
            frame.write(piece, 0, piece.length);
        }
        byte[] f = frame.toByteArray();
        if (f.length < 4 || f.length != 4 + 2 * u16(f, 0) * u16(f, 2) || u16(f, 0) == 0 || u16(f, 2) == 0) {
            return null;
        }
        return f;
    }

    private static int u16(byte[] b, int at) {
        return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
    }

    private static void put16(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 8);
        b[at + 1] = (byte) v;
    }

    // ---- temperatures ----

    /** A temperature in the unit named (CELSIUS, FAHRENHEIT or KELVIN). */
    public static double inUnit(double kelvin, String unit) {
        switch (unit) {
            case "CELSIUS":
                return kelvin - 273.15;
            case "FAHRENHEIT":
                return (kelvin - 273.15) * 9 / 5 + 32;
            default:
                return kelvin;
        }
    }

    public double kelvin(int x, int y) {
        return centiKelvin[y * width + x] / 100.0;
    }

    /** The temperatures inside the rectangle, row by row, in the unit named. */
    public double[] values(int x, int y, int w, int h, String unit) {
        if (x < 0 || y < 0 || w < 0 || h < 0 || x + w > width || y + h > height) {
            throw new IllegalArgumentException("rectangle outside the " + width + "x" + height + " frame");
        }
        double[] values = new double[w * h];
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                values[r * w + c] = inUnit(kelvin(x + c, y + r), unit);
            }
        }
        return values;
    }

    public double minKelvin() {
        int min = Character.MAX_VALUE;
        for (char v : centiKelvin) {
            min = Math.min(min, v);
        }
        return min / 100.0;
    }

    public double maxKelvin() {
        int max = 0;
        for (char v : centiKelvin) {
            max = Math.max(max, v);
        }
        return max / 100.0;
    }

    // ---- rendering, RGBA bytes of the thermal frame's size ----

    private static final int[][] IRON = {
            {0, 0, 0, 0}, {15, 32, 0, 96}, {35, 140, 0, 150}, {55, 220, 50, 40},
            {75, 250, 150, 0}, {90, 255, 220, 60}, {100, 255, 255, 255}};

    /** Temperatures coloured on an iron palette spread over the frame's min..max. */
    public int[] thermalRgb() {
        int min = Character.MAX_VALUE, max = 0;
        for (char v : centiKelvin) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        int[] rgb = new int[centiKelvin.length];
        for (int i = 0; i < rgb.length; i++) {
            double t = max > min ? 100.0 * (centiKelvin[i] - min) / (max - min) : 50;
            int s = 1;
            while (s < IRON.length - 1 && IRON[s][0] < t) {
                s++;
            }
            int[] a = IRON[s - 1], b = IRON[s];
            double f = (t - a[0]) / (b[0] - a[0]);
            rgb[i] = mix(a[1] << 16 | a[2] << 8 | a[3], b[1] << 16 | b[2] << 8 | b[3], f);
        }
        return rgb;
    }

    /** The picture scaled to the thermal frame's size (each pixel samples its area of the picture). */
    public int[] visualRgb(boolean blackAndWhite) {
        int[] rgb = new int[width * height];
        for (int y = 0; y < height; y++) {
            int y0 = y * photoHeight / height, y1 = Math.max(y0 + 1, (y + 1) * photoHeight / height);
            for (int x = 0; x < width; x++) {
                int x0 = x * photoWidth / width, x1 = Math.max(x0 + 1, (x + 1) * photoWidth / width);
                int r = 0, g = 0, b = 0, n = 0;
                for (int py = y0; py < y1; py++) {
                    for (int px = x0; px < x1; px++, n++) {
                        int p = photo[py * photoWidth + px];
                        r += p >> 16 & 0xFF;
                        g += p >> 8 & 0xFF;
                        b += p & 0xFF;
                    }
                }
                rgb[y * width + x] = blackAndWhite ? grey(r / n, g / n, b / n) : (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return rgb;
    }

    /** alpha parts of the thermal colours over 1 - alpha parts of the picture (in grey for black and white). */
    public int[] blendedRgb(double alpha, boolean blackAndWhite) {
        int[] thermal = thermalRgb(), visual = visualRgb(blackAndWhite);
        double a = Math.max(0, Math.min(1, alpha));
        for (int i = 0; i < visual.length; i++) {
            visual[i] = mix(visual[i], thermal[i], a);
        }
        return visual;
    }

    public static byte[] rgba(int[] rgb) {
        byte[] out = new byte[rgb.length * 4];
        for (int i = 0; i < rgb.length; i++) {
            out[4 * i] = (byte) (rgb[i] >> 16);
            out[4 * i + 1] = (byte) (rgb[i] >> 8);
            out[4 * i + 2] = (byte) rgb[i];
            out[4 * i + 3] = (byte) 0xFF;
        }
        return out;
    }

    private static int grey(int r, int g, int b) {
        int l = (299 * r + 587 * g + 114 * b) / 1000;
        return l << 16 | l << 8 | l;
    }

    private static int mix(int p, int q, double f) {
        int r = (int) Math.round((p >> 16 & 0xFF) * (1 - f) + (q >> 16 & 0xFF) * f);
        int g = (int) Math.round((p >> 8 & 0xFF) * (1 - f) + (q >> 8 & 0xFF) * f);
        int b = (int) Math.round((p & 0xFF) * (1 - f) + (q & 0xFF) * f);
        return r << 16 | g << 8 | b;
    }
}
