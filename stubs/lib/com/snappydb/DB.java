// Replacement for SnappyDB (native library, does not run on the JVM): a key-value store on disk,
// one file per key holding the value as JSON, so values survive a new process.
package com.snappydb;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DB {

    private static final Gson GSON = new Gson();

    private final File dir;

    DB(File dir) {
        this.dir = dir;
    }

    private File file(String key) {
        return new File(dir, URLEncoder.encode(key, StandardCharsets.UTF_8));
    }

    public void put(String key, Object value) throws SnappydbException {
        try {
            Files.write(file(key).toPath(), GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new SnappydbException("put " + key, e);
        }
    }

    public <T> T getObject(String key, Class<T> clazz) throws SnappydbException {
        try {
            return GSON.fromJson(new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8), clazz);
        } catch (IOException | RuntimeException e) {
            throw new SnappydbException("get " + key, e);
        }
    }

    /** Number of keys starting with prefix. */
    public int countKeys(String prefix) throws SnappydbException {
        int n = 0;
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                if (URLDecoder.decode(name, StandardCharsets.UTF_8).startsWith(prefix)) n++;
            }
        }
        return n;
    }

    public void del(String key) throws SnappydbException {
        if (!file(key).delete()) {
            throw new SnappydbException("del " + key, null);
        }
    }

    public void close() throws SnappydbException {
    }
}
