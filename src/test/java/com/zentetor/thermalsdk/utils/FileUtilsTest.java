/*
 * Tests two FileUtils helpers. The private findUniqueName, reached by reflection, must give the
 * same free suffixed name whatever order the existing names are listed in. prepareUniqueFileName
 * must put today's date right after the prefix in the name it builds in a temporary folder.
 */
package com.zentetor.thermalsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String findUniqueName(String[] filenames, String prefix, String extension) throws ReflectiveOperationException {
        // findUniqueName is private and static, so it is looked up by its three parameter types,
        // made accessible and invoked with a null receiver.
        Method method = FileUtils.class.getDeclaredMethod("findUniqueName", String[].class, String.class, String.class);
        method.setAccessible(true);
        return (String) method.invoke(null, filenames, prefix, extension);
    }

    @Test
    public void uniqueNameIsFreeWhateverTheListingOrder() throws ReflectiveOperationException {
        assertEquals("p-2", findUniqueName(new String[]{"p.jpg", "p-1.jpg"}, "p", ".jpg"));
        assertEquals("p-2", findUniqueName(new String[]{"p-1.jpg", "p.jpg"}, "p", ".jpg"));
    }

    @Test
    public void uniqueFileNameCarriesTodaysDate() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy_MM_dd");
        // The date is read before and after the call, so a run that crosses midnight passes with
        // either day.
        String before = LocalDate.now().format(format);
        String name = new File(FileUtils.prepareUniqueFileName(folder.getRoot().getPath(), "img", "jpg")).getName();
        String after = LocalDate.now().format(format);
        assertTrue(name, name.startsWith("img" + before + "_") || name.startsWith("img" + after + "_"));
    }
}
