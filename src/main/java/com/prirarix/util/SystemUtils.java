/*
 * Loads a native library, preferring a copy bundled at the classpath root over one found on
 * java.library.path.
 */
package com.prirarix.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 系统工具类
 * 
 */
public final class SystemUtils {

    /**
     * 加载本地库：先从clazz所在的classpath复制到临时文件加载，找不到时从java.library.path加载
     * 
     * @param name
     *            本地库名称
     * @param clazz
     *            用于查找本地库的类
     */
    public static void loadLibrary(String name, Class<?> clazz) {
        String fileName = System.mapLibraryName(name);
        // The leading slash searches the classpath root, not clazz's package.
        InputStream in = clazz.getResourceAsStream("/" + fileName);
        if (in == null) {
            System.loadLibrary(name);
            return;
        }
        try {
            try {
                // File.createTempFile needs a prefix of at least three characters, so name must be
                // that long.
                File file = File.createTempFile(name, fileName);
                file.deleteOnExit();
                // REPLACE_EXISTING is needed because createTempFile has already created the empty
                // file.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.load(file.getAbsolutePath());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // The IOException becomes UnsatisfiedLinkError so callers see the same error type as a
            // failed System.loadLibrary.
            throw new UnsatisfiedLinkError("load " + fileName + " error: " + e);
        }
    }
}
