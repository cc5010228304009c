package org.quanenor;

import java.io.File;

/**
 * The disc folder the player names in bluray.vfs.root: AuthorData.xml and the images are read from
 * it.
 */
public final class Paths {
    /**
     * Read once when the class loads; an unset property gives the prefix "null".
     */
    public static final String baseDir = System.getProperty("bluray.vfs.root") + File.separator;
    public static final String basePath = baseDir;
}
