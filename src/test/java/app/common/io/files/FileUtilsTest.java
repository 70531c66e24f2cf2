/*
 * Robolectric tests of FileUtils.getAbsolutePath: a file URI gives its own path, another scheme
 * gives null, and a content URI's stream ends up in a file on disk whose path is returned.
 */
package app.common.io.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileUriGivesItsPathAndOtherSchemesNone() {
        // Uri.fromFile escapes the space as %20, yet the returned path has the plain space.
        assertEquals("/storage/images/pipe 1.jpg",
                FileUtils.getAbsolutePath(context, Uri.fromFile(new java.io.File("/storage/images/pipe 1.jpg"))));
        // An https URI is neither file nor content, so no path comes back.
        assertNull(FileUtils.getAbsolutePath(context, Uri.parse("https://example.com/pipe.jpg")));
    }

    @Test
    public void contentUriIsCopiedToAReadableFile() throws Exception {
        Uri uri = Uri.parse("content://media/external/images/7");
        byte[] data = {1, 2, 3, 4};
        // Robolectric's shadow resolver makes opening this URI yield exactly these four bytes.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data));

        String path = FileUtils.getAbsolutePath(context, uri);

        // The path must name a real file holding the same bytes, so the stream was copied out.
        assertArrayEquals(data, Files.readAllBytes(Paths.get(path)));
    }
}
