package com.zentetor.thermalsdk.image;

import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class ThermalSequenceFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sequenceFileSaysItIsOne() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ThermalSdkAndroid.init(context, ThermalLog.LogLevel.NONE);
        File file = folder.newFile("ir1.jpg");
        try (InputStream raw = context.getResources().openRawResource(R.raw.ir1)) {
            Files.copy(raw, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ThermalSequenceFile sequence = new ThermalSequenceFile(file.getPath());
        assertTrue(sequence.isSequenceFile());
        sequence.close();
    }
}
