/*
 * Holds upload settings, which have no setters once built by the fluent Builder: the key prefix,
 * the upload token passed to put, and a source tag. Fields left unset stay null, and a null source
 * takes the non-followup path.
 */
package com.welveza.cloud;

public class FileUploaderOptions {
    private final String keyRoot;
    private String token;
    private String source;

    /**
     * The only source value the uploader checks; it selects zone1 and an extension-only key.
     */
    public static final String UPLOAD_SOURCE_FOLLOWUP = "followup";

    private FileUploaderOptions(Builder builder) {
        keyRoot = builder.keyRoot;
        token = builder.token;
        source = builder.source;
    }

    public String getKeyRoot() {
        return keyRoot;
    }

    public String getSource() {
        return source;
    }

    public String getToken() {
        return token;
    }

    public static class Builder {
        private String keyRoot, token, source;

        public Builder keyRoot(String keyRoot) {
            this.keyRoot = keyRoot;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public FileUploaderOptions build() {
            return new FileUploaderOptions(this);
        }
    }
}
