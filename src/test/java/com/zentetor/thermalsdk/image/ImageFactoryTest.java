/*
 * Tests loading and rendering of thermal images from a sample raw resource. Before each test, the
 * SDK is initialised with logging off, ir1 is copied into a temporary folder and opened with
 * ImageFactory as a ThermalImageFile. Every test therefore starts from a fresh image. The tests
 * check size and temperature ranges, that saving and reopening keeps every value, that a plain
 * JPEG is refused both by path and by bytes, and that values follow the temperature unit. They
 * also check how fusion modes render, sequence detection, and that a closed colorizer refuses use;
 * a shadow counts its native updates.
 */
package com.zentetor.thermalsdk.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.drarivan.pipetracker.R;
import com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid;
import com.zentetor.thermalsdk.image.fusion.FusionMode;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class ImageFactoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Replaced before each test, so the unit or fusion mode one test sets never carries into
     * another.
     */
    private ThermalImageFile sample;

    @Before
    public void openSample() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ThermalSdkAndroid.init(context, ThermalLog.LogLevel.NONE);
        File file = folder.newFile("ir1.jpg");
        try (InputStream raw = context.getResources().openRawResource(R.raw.ir1)) {
            Files.copy(raw, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        sample = (ThermalImageFile) ImageFactory.createImage(file.getPath());
    }

    private double[] all(ThermalImage image) {
        // The rectangle covers the whole image, giving one value per pixel: 160 × 120 = 19200 for
        // the sample.
        return image.getValues(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
    }

    @Test
    public void sampleGivesSizeAndFloorAndPipeTemperatures() {
        assertEquals(160, sample.getWidth());
        assertEquals(120, sample.getHeight());
        sample.setTemperatureUnit(TemperatureUnit.CELSIUS);
        double[] values = all(sample);
        assertEquals(160 * 120, values.length);
        // max starts at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive
        // double, not the most negative.
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // In Celsius the coldest pixel must lie between 15 and 25 and the hottest between 30 and
        // 50.
        assertTrue("floor " + min, min > 15 && min < 25);
        assertTrue("pipe " + max, max > 30 && max < 50);
    }

    @Test
    public void savedImageOpensWithTheSameTemperatures() throws IOException {
        String copy = new File(folder.getRoot(), "copy.jpg").getPath();
        sample.saveAs(copy);
        ThermalImageFile reopened = (ThermalImageFile) ImageFactory.createImage(copy);
        sample.setTemperatureUnit(TemperatureUnit.CELSIUS);
        reopened.setTemperatureUnit(TemperatureUnit.CELSIUS);
        // A delta of 0 demands that every pixel's value matches exactly after the save and reopen.
        assertArrayEquals(all(sample), all(reopened), 0);
    }

    @Test
    public void plainJpegIsNoThermalImage() throws IOException {
        File plain = folder.newFile("plain.jpg");
        // A blank 32 × 24 RGB image written by ImageIO is a valid JPEG that holds no thermal data.
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", plain);
        assertFalse(ThermalImageFile.isThermalImage(plain.getPath()));
        try {
            ImageFactory.createImage(plain.getPath());
            fail("a JPEG without the thermal frame opened");
        } catch (IOException expected) {
        }
        try {
            // The byte-array overload must refuse the same content with an IOException too.
            ImageFactory.createImage(Files.readAllBytes(plain.toPath()));
            fail("JPEG bytes without the thermal frame opened");
        } catch (IOException expected) {
        }
    }

    @Test
    public void valuesFollowTheTemperatureUnit() {
        // A 4 by 3 block, so 12 values are expected.
        Rectangle corner = new Rectangle(10, 20, 4, 3);
        sample.setTemperatureUnit(TemperatureUnit.CELSIUS);
        double[] celsius = sample.getValues(corner);
        sample.setTemperatureUnit(TemperatureUnit.KELVIN);
        double[] kelvin = sample.getValues(corner);
        assertEquals(12, kelvin.length);
        for (int i = 0; i < kelvin.length; i++) {
            // Each Kelvin value is the Celsius value plus 273.15 within 1e-9; for example, 20.0 °C
            // gives 293.15 K.
            assertEquals(celsius[i] + 273.15, kelvin[i], 1e-9);
        }
    }

    private static int channel(JavaImageBuffer image, int pixel, int channel) {
        // Pixels are 4 bytes each, at pixel * 4 + channel; masking with 0xFF turns the signed byte
        // into 0 to 255, so a stored -1 reads as 255.
        return image.pixelBuffer[pixel * 4 + channel] & 0xFF;
    }

    @Test
    public void fusionModesRenderThermalVisualAndTheirBlend() {
        sample.getFusion().setFusionMode(FusionMode.THERMAL_ONLY);
        JavaImageBuffer thermal = sample.getImage();
        sample.getFusion().setFusionMode(FusionMode.VISUAL_ONLY);
        JavaImageBuffer visual = sample.getImage();
        sample.getFusion().setFusionMode(FusionMode.BLENDING);
        sample.getFusion().setBlending(0.5, ColorMode.COLOR);
        JavaImageBuffer blended = sample.getImage();
        sample.getFusion().setBlending(0.5, ColorMode.BLACK_AND_WHITE);
        JavaImageBuffer grey = sample.getImage();

        for (JavaImageBuffer image : new JavaImageBuffer[]{thermal, visual, blended, grey}) {
            assertEquals(160, image.width);
            assertEquals(120, image.height);
            assertEquals(160 * 120 * 4, image.pixelBuffer.length);
        }
        assertFalse(java.util.Arrays.equals(thermal.pixelBuffer, visual.pixelBuffer));
        // A step of 97 samples 198 pixels, from 0 to 19109.
        for (int p = 0; p < 160 * 120; p += 97) {
            for (int c = 0; c < 3; c++) {
                // A half blend must equal the mean of thermal and visual within 1; for example,
                // 100 and 201 give 150.5, so 150 or 151 pass.
                assertEquals((channel(thermal, p, c) + channel(visual, p, c)) / 2.0, channel(blended, p, c), 1);
            }
        }
        // the hottest pixel is drawn brighter than the coldest, and black and white blends a grey picture
        sample.setTemperatureUnit(TemperatureUnit.KELVIN);
        double[] values = all(sample);
        int hot = 0, cold = 0;
        for (int p = 0; p < values.length; p++) {
            // Strict comparisons keep the earlier index on ties; only the ordering matters, so the
            // Kelvin unit set above does not change which pixels are picked.
            hot = values[p] > values[hot] ? p : hot;
            cold = values[p] < values[cold] ? p : cold;
        }
        assertTrue(channel(thermal, hot, 0) + channel(thermal, hot, 1) + channel(thermal, hot, 2)
                > channel(thermal, cold, 0) + channel(thermal, cold, 1) + channel(thermal, cold, 2));
        for (int p = 0; p < 160 * 120; p += 97) {
            // Solving grey = (thermal + other) / 2 gives other = 2 × grey − thermal; for example,
            // grey 120 and thermal 200 give 40. The red and green of that other layer must agree
            // within 3.
            int r = 2 * channel(grey, p, 0) - channel(thermal, p, 0), g = 2 * channel(grey, p, 1) - channel(thermal, p, 1);
            assertEquals(r, g, 3);
        }
        // The photo is 320 × 240, twice the thermal size in each direction, with 4 bytes per
        // pixel.
        JavaImageBuffer photo = sample.getFusion().getPhoto();
        assertEquals(320, photo.width);
        assertEquals(240, photo.height);
        assertEquals(320 * 240 * 4, photo.pixelBuffer.length);
    }

    @Test
    public void sequenceFileSaysItIsOne() throws IOException {
        // Opens the same ir1 copy that openSample made, so a single-image file must also report
        // itself as a sequence.
        ThermalSequenceFile sequence = new ThermalSequenceFile(new File(folder.getRoot(), "ir1.jpg").getPath());
        assertTrue(sequence.isSequenceFile());
        sequence.close();
    }

    /** A native colorizer that counts the updates it runs. */
    @Implements(ImageColorizer.class)
    public static class CountingColorizer {
        /**
         * Static and reset at the start of the test, so it counts calls from any colorizer
         * instance during that test only.
         */
        static int updates;

        @Implementation
        protected long initializeNativeColorizer(ThermalImage thermalImage) {
            // A fixed handle of 1 is returned in place of creating a native colorizer.
            return 1;
        }

        @Implementation
        protected void closeColorizerNative() {
        }

        @Implementation
        protected void updateNative() {
            updates++;
        }
    }

    @Test
    @Config(shadows = CountingColorizer.class)
    public void closedColorizerRefusesUseWhileItsImageIsOpen() {
        CountingColorizer.updates = 0;
        ImageColorizer colorizer = new ImageColorizer(sample);
        // This one update before close is the only one counted, since the update after close must
        // throw before reaching updateNative.
        colorizer.update();
        colorizer.close();
        assertThrows(IllegalStateException.class, colorizer::update);
        assertEquals(1, CountingColorizer.updates);
        // The sample is closed only after the checks, so the refusal comes from the colorizer's
        // own closed state while its image is still open.
        sample.close();
    }
}
