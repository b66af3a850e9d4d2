/*
 * Per-platform download data for the companion app, filled by JsonBeanParser through reflection.
 * The private field names must match the JSON keys exactly, and a key that is absent or null
 * leaves its field null.
 */
package com.obnetra.open.sdk.model;

public class BeanMDInfo {

    public static class IosBean {
        private String bundleId;
        private String downloadUrl;
        private String scheme;

        public String getBundleId() {
            return bundleId;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getScheme() {
            return scheme;
        }
    }

    public static class AndroidBean {
        /**
         * The test shows a share refused when this differs from the host's own package name.
         */
        private String packetName;
        private String downloadUrl;
        private String scheme;

        public String getPacketName() {
            return packetName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
