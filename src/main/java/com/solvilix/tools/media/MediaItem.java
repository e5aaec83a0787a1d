/*
 * Builds immutable playback sources: MediaItemBuilder collects a file path, an asset path and
 * download URLs, and build copies them into package-visible fields that the player reads.
 */
package com.solvilix.tools.media;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the player plays: a local file, which is downloaded from the URLs first when it is missing,
 * or a file in the APK's assets.
 */
public class MediaItem {

    final String filePath;
    final String assetPath;
    final List<String> urls;

    private MediaItem(MediaItemBuilder builder) {
        filePath = builder.filePath;
        assetPath = builder.assetPath;
        // Copying detaches the item from the builder, so URLs added later, or a second build from
        // the same builder, never change this list.
        urls = Collections.unmodifiableList(new ArrayList<>(builder.urls));
    }

    public static class MediaItemBuilder {
        private String filePath;
        private String assetPath;
        private final List<String> urls = new ArrayList<>();

        /** The local file {@code name} in {@code dir}. */
        public MediaItemBuilder localFile(String dir, String name) {
            // Gives "dir/a.mp3" for "dir" and "a.mp3"; this method and filePath overwrite each
            // other, and the last call wins.
            filePath = new File(dir, name).getPath();
            return this;
        }

        public MediaItemBuilder filePath(String path) {
            filePath = path;
            return this;
        }

        /** A path inside the APK's assets, as AssetManager.openFd takes it. */
        public MediaItemBuilder assetPath(String path) {
            assetPath = path;
            return this;
        }

        /** Where the local file is downloaded from when it is missing; tried in order. */
        public MediaItemBuilder url(String url) {
            urls.add(url);
            return this;
        }

        public MediaItemBuilder urls(List<String> urls) {
            // Appends after any URLs already added; a null list throws NullPointerException.
            this.urls.addAll(urls);
            return this;
        }

        public MediaItem build() {
            return new MediaItem(this);
        }
    }
}
