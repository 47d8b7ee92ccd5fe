/*
 * Holds two timeout values, defaulting to 30 000 and 60 000, which UploadManager hands to the
 * upload client's init.
 */
package app.upload;

public class UploadConfig implements UploadOptions {
    public int connectTimeout = 30_000;
    public int readTimeout = 60_000;

    public UploadConfig() {
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public static class UploadConfigBuilder {
        public UploadConfig config;

        public UploadConfigBuilder() {
            this.config = new UploadConfig();
        }

        /**
         * Returns the instance made in the constructor, so repeated builds return that same
         * object.
         */
        public UploadConfig build() {
            return this.config;
        }
    }
}
