// Stand-in for the SDK's closed native core (atlas_native): the scene of its emulated cameras, a floor with warm
// pipe runs under it, as a thermal frame (160x120) with a visual picture of the floor (320x240).
package atlasnative;

import java.util.Random;

public final class SyntheticFloor {
    public static final int WIDTH = 160;
    public static final int HEIGHT = 120;
    private static final int SCALE = 2;
    /** How far the warmth of a pipe spreads through the floor, in thermal pixels. */
    private static final double SPREAD = 2.4;

    public enum Texture { TILES, PLANKS, SCREED }

    /** The runs of the emulated cameras' floor: a main line with a T-junction and a bend. */
    private static final int[][] EMULATED = {
            {-5, 40, 165, 40},
            {70, 40, 70, 95, 125, 95, 125, 125},
    };

    private SyntheticFloor() {
    }

    /**
     * A floor at floorCelsius with the given pipe runs (each a polyline x0, y0, x1, y1, ... in thermal pixels)
     * carrying water at pipeCelsius, which cools a little along each run.
     */
    public static ThermalFrame make(int[][] runs, Texture texture, long seed, double floorCelsius, double pipeCelsius) {
        Random random = new Random(seed);
        double[] wave = new double[9];
        for (int i = 0; i < wave.length; i++) {
            wave[i] = random.nextDouble();
        }
        char[] ck = new char[WIDTH * HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                double floor = floorCelsius + 0.8 * (x + y) / (WIDTH + HEIGHT) - 0.4
                        + 0.3 * Math.sin(x * (0.03 + 0.05 * wave[0]) + 6 * wave[1]) * Math.sin(y * (0.04 + 0.05 * wave[2]) + 6 * wave[3])
                        + 0.05 * random.nextGaussian();
                double kelvin = floor + warmth(runs, x + 0.5, y + 0.5) * (pipeCelsius - floor) + 273.15;
                ck[y * WIDTH + x] = (char) Math.round(kelvin * 100);
            }
        }
        int pw = WIDTH * SCALE, ph = HEIGHT * SCALE;
        int[] photo = new int[pw * ph];
        int[] tint = tint(texture, wave);
        for (int y = 0; y < ph; y++) {
            for (int x = 0; x < pw; x++) {
                double shade = texel(texture, random, wave, x, y) * (1 - 0.1 * warmth(runs, (x + 0.5) / SCALE, (y + 0.5) / SCALE));
                int r = clamp(tint[0] * shade), g = clamp(tint[1] * shade), b = clamp(tint[2] * shade);
                photo[y * pw + x] = r << 16 | g << 8 | b;
            }
        }
        return new ThermalFrame(WIDTH, HEIGHT, ck, pw, ph, photo);
    }

    /** Frame number n of an emulated camera: its pipes drift slowly over the floor and the water warms and cools. */
    public static ThermalFrame emulated(long n) {
        double dx = 8 * Math.sin(n / 30.0), dy = 5 * Math.sin(n / 47.0);
        int[][] runs = new int[EMULATED.length][];
        for (int r = 0; r < runs.length; r++) {
            runs[r] = EMULATED[r].clone();
            for (int i = 0; i < runs[r].length; i += 2) {
                runs[r][i] += (int) Math.round(dx);
                runs[r][i + 1] += (int) Math.round(dy);
            }
        }
        return make(runs, Texture.TILES, 7, 20.5, 34 + 2 * Math.sin(n / 20.0));
    }

    /** 0..1: how much of the water's warmth reaches the floor at (x, y); it falls off along each run to 0.75. */
    private static double warmth(int[][] runs, double x, double y) {
        double best = 0;
        for (int[] run : runs) {
            double length = 0;
            for (int i = 2; i < run.length; i += 2) {
                length += Math.hypot(run[i] - run[i - 2], run[i + 1] - run[i - 1]);
            }
            double along = 0;
            for (int i = 2; i < run.length; i += 2) {
                double ax = run[i - 2], ay = run[i - 1], vx = run[i] - ax, vy = run[i + 1] - ay;
                double len = Math.hypot(vx, vy);
                double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * vx + (y - ay) * vy) / (len * len)));
                double d = Math.hypot(x - ax - t * vx, y - ay - t * vy);
                double w = Math.exp(-d * d / (2 * SPREAD * SPREAD)) * (1 - 0.25 * (along + t * len) / Math.max(1, length));
                best = Math.max(best, w);
                along += len;
            }
        }
        return best;
    }

    private static int[] tint(Texture texture, double[] wave) {
        int jitter = (int) (20 * wave[4]);
        switch (texture) {
            case TILES:
                return new int[]{200 - jitter, 190 - jitter, 175 - jitter};
            case PLANKS:
                return new int[]{170 + jitter, 120 + jitter / 2, 75};
            default:
                return new int[]{150 + jitter, 150 + jitter, 145 + jitter};
        }
    }

    /** Brightness 0..1.2 of the floor's surface at picture pixel (x, y). */
    private static double texel(Texture texture, Random random, double[] wave, int x, int y) {
        double noise = 0.04 * random.nextGaussian();
        switch (texture) {
            case TILES: {
                int size = 48 + (int) (16 * wave[5]);
                boolean grout = x % size < 2 || y % size < 2;
                int tile = (x / size) * 31 + (y / size) * 17;
                return grout ? 0.55 + noise : 1 + 0.05 * Math.sin(tile + 10 * wave[6]) + noise;
            }
            case PLANKS: {
                int plank = y / 30;
                int offset = (int) (200 * ((plank * 0.618 + wave[7]) % 1));
                boolean seam = y % 30 == 0 || (x + offset) % 180 == 0;
                double grain = 0.06 * Math.sin(y * 1.3 + 3 * Math.sin((x + offset) * 0.05 + plank));
                return seam ? 0.5 + noise : 0.95 + 0.07 * Math.sin(plank * 2.1 + 6 * wave[8]) + grain + noise;
            }
            default:
                return 0.95 + 0.04 * Math.sin(x * 0.13 + 7 * wave[5]) * Math.sin(y * 0.11 + 5 * wave[6]) + 1.5 * noise;
        }
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }
}
