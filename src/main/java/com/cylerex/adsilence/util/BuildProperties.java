/*
 * Reads build.prop from the system root directory on the first lookup and caches it. close() drops
 * the cache, and the next lookup reads the file again.
 */
package com.cylerex.adsilence.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class BuildProperties implements AutoCloseable {
    private Properties properties;

    /**
     * On an IOException the failure is logged and whatever was loaded, possibly nothing, is
     * returned, so later lookups fall back to their defaults.
     */
    private Properties readBuildProp() {
        final Properties properties = new Properties();
        try (FileInputStream is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(is);
        } catch (IOException e) {
            Logger.e("\u8bfb\u53d6\u7cfb\u7edf\u5c5e\u6027\u5931\u8d25==>" + e.getMessage());
        }
        return properties;
    }

    public String getProperty(final String key) {
        return getProperty(key, "");
    }

    public String getProperty(final String key, final String defaultValue) {
        if (properties == null) this.properties = readBuildProp();
        return properties.getProperty(key, defaultValue);
    }

    @Override
    public void close() {
        // Only clears the cache, so the object stays usable after try-with-resources.
        this.properties = null;
    }
}
