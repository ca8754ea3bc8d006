package com.cytavel.travel.business.bikeicon.command;

import java.util.ArrayList;

/**
 * Downloads a set of icon images of one icon type ahead of use and reports where they were stored.
 */
public interface GlideImageCommand {

    /** Starts the downloads (off the main thread); the callback is told on the main thread. */
    void execute();

    interface Callback {
        /** Every image of [iconType] was stored; each ImageInfo carries its local path. */
        void onSuccess(String iconType, ArrayList<ImageInfo> loadedImgs);

        /** At least one image of [iconType] could not be downloaded. */
        void onError(String iconType, ArrayList<ImageInfo> imgList);

        /** True when the caller is gone and wants no more callbacks. */
        boolean isDestroy();
    }

    /** One image to download: its sub-type and address, and once stored its local path. */
    class ImageInfo {
        private String type;
        private String url;
        private String path;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
