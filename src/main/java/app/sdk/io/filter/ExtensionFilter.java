package app.sdk.io.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with an extension, such as ".jpg".
 */
public class ExtensionFilter implements FilenameFilter {

    private final String extension;

    public ExtensionFilter(String extension) {
        this.extension = extension;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(extension);
    }
}
