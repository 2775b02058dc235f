package com.welveza.cloud;

import android.net.Uri;

import com.obleren.base.utils.PropertyUtils;

/**
 * The Qiniu SDK posts uploads to its own fixed hosts (upload.qiniu.com, upload-z1.qiniu.com, plain
 * HTTP, resolved by its own DNS client). As on a device behind an HTTP proxy, the JVM's proxy
 * setting sends them to the local server, whose url.tokenstorage port takes Qiniu's form upload;
 * the local hosts (and the older program's *.example hosts) still go direct. Close it to restore.
 */
public final class QiniuProxy implements AutoCloseable {
    private static final String[] KEYS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};
    private final String[] before = new String[KEYS.length];

    public static QiniuProxy open() {
        return new QiniuProxy();
    }

    private QiniuProxy() {
        for (int i = 0; i < KEYS.length; i++) {
            before[i] = System.getProperty(KEYS[i]);
        }
        Uri sink = Uri.parse(PropertyUtils.getTokenStorageUrl());
        System.setProperty("http.proxyHost", sink.getHost());
        System.setProperty("http.proxyPort", String.valueOf(sink.getPort()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]|*.example");
    }

    @Override
    public void close() {
        for (int i = 0; i < KEYS.length; i++) {
            if (before[i] == null) {
                System.clearProperty(KEYS[i]);
            } else {
                System.setProperty(KEYS[i], before[i]);
            }
        }
    }
}
