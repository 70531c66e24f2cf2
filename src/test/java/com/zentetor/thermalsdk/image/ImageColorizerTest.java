package com.zentetor.thermalsdk.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.drarivan.pipetracker.R;
import com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
@Config(shadows = ImageColorizerTest.CountingColorizer.class)
public class ImageColorizerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A native colorizer that counts the updates it runs. */
    @Implements(ImageColorizer.class)
    public static class CountingColorizer {
        static int updates;

        @Implementation
        protected long initializeNativeColorizer(ThermalImage thermalImage) {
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
    public void closedColorizerRefusesUseWhileItsImageIsOpen() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ThermalSdkAndroid.init(context, ThermalLog.LogLevel.NONE);
        File file = folder.newFile("ir1.jpg");
        try (InputStream raw = context.getResources().openRawResource(R.raw.ir1)) {
            Files.copy(raw, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ThermalImageFile image = new ThermalImageFile(file.getPath());
        CountingColorizer.updates = 0;
        ImageColorizer colorizer = new ImageColorizer(image);
        colorizer.update();
        colorizer.close();
        assertThrows(IllegalStateException.class, colorizer::update);
        assertEquals(1, CountingColorizer.updates);
        image.close();
    }
}
