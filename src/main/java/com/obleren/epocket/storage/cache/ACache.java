/*
 * Keeps one cache object per folder and stores each key as one file named after the key's
 * hashCode. Every write of bytes goes through the synchronized put(String, byte[], int), which
 * puts a prefix in front of the content and then calls trim. The prefix is either 'P' or a
 * 14-digit expiry time followed by '-'. getAsBinary strips that prefix, deletes expired or
 * unrecognised files, and updates the file's modification time. Because trim deletes the files
 * modified longest ago first, this makes eviction least-recently-used. The String and Serializable
 * forms only convert to and from bytes around those two methods.
 */
package com.obleren.epocket.storage.cache;

import com.obleren.epocket.utils.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache: every key is one file in the cache folder. When the folder holds more than
 * maxSize bytes or maxCount entries, the entries used least recently are removed first. Entries
 * may carry a lifetime in seconds, after which they read as absent.
 */
public class ACache {

    /**
     * Keyed by absolute folder path, so two File objects naming the same folder share one cache;
     * the map is only touched inside the static synchronized get.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    /** "<expire millis>-" in front of the content of an entry with a lifetime */
    private static final char EXPIRE_SEPARATOR = '-';
    /**
     * Width of the zero-padded expiry millis; the separator sits at this index, so the value
     * itself starts at index 15.
     */
    private static final int EXPIRE_PREFIX_LENGTH = 14;

    private final File cacheDir;
    private final long maxSize;
    private final int maxCount;

    private ACache(File cacheDir, long maxSize, int maxCount) {
        this.cacheDir = cacheDir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    /**
     * The cache of the folder, created with the folder on first use; the limits of the first call
     * for a folder apply.
     */
    public static synchronized ACache get(File cacheDir, long maxSize, int maxCount) {
        String key = cacheDir.getAbsolutePath();
        ACache cache = INSTANCES.get(key);
        if (cache == null) {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            cache = new ACache(cacheDir, maxSize, maxCount);
            INSTANCES.put(key, cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /**
     * @param saveTimeSeconds lifetime of the entry, negative for none
     */
    public void put(String key, String value, int saveTimeSeconds) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            put(key, value.getBytes("UTF-8"), saveTimeSeconds);
        } catch (IOException e) {
            // UTF-8 is always supported
        }
    }

    public String getAsString(String key) {
        byte[] data = getAsBinary(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public void put(String key, byte[] value) {
        put(key, value, -1);
    }

    public synchronized void put(String key, byte[] value, int saveTimeSeconds) {
        if (value == null) {
            remove(key);
            return;
        }
        byte[] content = value;
        if (saveTimeSeconds >= 0) {
            // The 1000L makes the product long: 3,000,000 seconds times 1000 would overflow an int
            // but here gives 3,000,000,000 ms.
            long expireAt = System.currentTimeMillis() + saveTimeSeconds * 1000L;
            // With now = 1,000,000,000,000 and a lifetime of 60 s this gives "01000000060000-", 14
            // digits and the separator.
            String prefix = String.format("%0" + EXPIRE_PREFIX_LENGTH + "d", expireAt) + EXPIRE_SEPARATOR;
            content = new byte[prefix.length() + value.length];
            // Digits and '-' are ASCII, so the byte count equals prefix.length().
            System.arraycopy(prefix.getBytes(), 0, content, 0, prefix.length());
            System.arraycopy(value, 0, content, prefix.length(), value.length);
        } else {
            // a plain entry must not look like one with a lifetime
            content = new byte[value.length + 1];
            // An expiry prefix always starts with a digit, so a leading 'P' lets getAsBinary tell
            // the two formats apart by the first byte.
            content[0] = 'P';
            System.arraycopy(value, 0, content, 1, value.length);
        }
        File file = newFile(key);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content);
        } catch (IOException e) {
            // Drops a partly written file so it is not later read as an entry.
            file.delete();
        } finally {
            IOUtils.closeQuietly(out);
        }
        // Runs after every write, so with maxCount 2 a third put deletes the least recently used
        // of the three files. A single entry larger than maxSize is deleted as well, since trim
        // keeps going until the total fits.
        trim();
    }

    /**
     * The bytes of the entry, null when it is absent or expired.
     */
    public synchronized byte[] getAsBinary(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        byte[] content;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            content = IOUtils.toByteArray(in);
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
        if (content.length > 0 && content[0] == 'P') {
            // Updating the modification time on every read is what makes trim evict least recently
            // read entries rather than oldest written ones.
            file.setLastModified(System.currentTimeMillis());
            byte[] value = new byte[content.length - 1];
            System.arraycopy(content, 1, value, 0, value.length);
            return value;
        }
        // Entry with a lifetime: the 14 characters before the separator are the expiry millis
        // written by put.
        if (content.length > EXPIRE_PREFIX_LENGTH && content[EXPIRE_PREFIX_LENGTH] == EXPIRE_SEPARATOR) {
            long expireAt;
            try {
                expireAt = Long.parseLong(new String(content, 0, EXPIRE_PREFIX_LENGTH));
            } catch (NumberFormatException e) {
                file.delete();
                return null;
            }
            // Expired entries are deleted when they are read, not when they expire.
            if (System.currentTimeMillis() > expireAt) {
                file.delete();
                return null;
            }
            file.setLastModified(System.currentTimeMillis());
            byte[] value = new byte[content.length - EXPIRE_PREFIX_LENGTH - 1];
            System.arraycopy(content, EXPIRE_PREFIX_LENGTH + 1, value, 0, value.length);
            return value;
        }
        // Content in neither format, including an empty file, is removed and reads as absent.
        file.delete();
        return null;
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    public void put(String key, Serializable value, int saveTimeSeconds) {
        if (value == null) {
            remove(key);
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            oos.flush();
            put(key, baos.toByteArray(), saveTimeSeconds);
        } catch (IOException e) {
            // not serializable after all: nothing is cached
        } finally {
            IOUtils.closeQuietly(oos);
        }
    }

    public Object getAsObject(String key) {
        byte[] data = getAsBinary(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            // Any failure here, such as a class that no longer matches the stored bytes, is
            // reported as null.
            return ois.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(ois);
        }
    }

    /**
     * The file holding the entry of the key.
     */
    public File file(String key) {
        // The file holds the raw content with its 'P' or expiry prefix, and expiry is not checked
        // here.
        File file = newFile(key);
        return file.exists() ? file : null;
    }

    public synchronized boolean remove(String key) {
        // False when no file exists for the key.
        return newFile(key).delete();
    }

    public synchronized void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File newFile(String key) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Keys with equal hashCode values map to the same file, so they share one entry.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * Removes the least recently used entries until both limits hold.
     */
    private void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long totalSize = 0;
        for (File file : files) {
            totalSize += file.length();
        }
        int count = files.length;
        // Oldest modification time first, so index 0 is the least recently used entry.
        java.util.Arrays.sort(files, new java.util.Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
            }
        });
        int index = 0;
        // A file that fails to delete is skipped without reducing the totals, and the loop stops
        // once every file has been tried.
        while ((totalSize > maxSize || count > maxCount) && index < files.length) {
            File oldest = files[index++];
            long length = oldest.length();
            if (oldest.delete()) {
                totalSize -= length;
                count--;
            }
        }
    }
}
