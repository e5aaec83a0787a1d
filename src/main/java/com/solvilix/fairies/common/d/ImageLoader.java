/*
 * A one-shot builder: with creates it over a RequestManager, the setters store their values, and
 * start turns them into one Glide request chain for the view. start gathers sources in a fixed
 * order: an existing local file, then the Uri, then each non-empty URL. It links them so that each
 * failure falls through to the next. into must be called before start, which uses the view on
 * every path. All loads begin from the static defaults, which init replaces.
 */
package com.solvilix.fairies.common.d;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads one image into an ImageView over Glide:
 * {@code ImageLoader.with(requestManager).placeholder(res).load(localPath, urls).into(view).start()}.
 * The local file is shown when it exists; otherwise, or when it can't be decoded, the URLs are
 * tried in order until one loads. The placeholder shows meanwhile.
 */
public class ImageLoader {

    /**
     * Plain RequestOptions until init runs.
     */
    private static RequestOptions defaults = new RequestOptions();

    /**
     * Sets the options every load starts from: source and decoded images both go to the disk cache.
     */
    public static void init() {
        defaults = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static ImageLoader with(RequestManager requestManager) {
        return new ImageLoader(requestManager);
    }

    private final RequestManager requestManager;
    private int placeholder;
    private String localPath;
    private List<String> urls = Collections.emptyList();
    private Uri uri;
    private String key;
    private float cornerRadius;
    private ImageView view;

    private ImageLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public ImageLoader placeholder(@DrawableRes int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageLoader load(String localPath, List<String> urls) {
        this.localPath = localPath;
        // Null becomes an empty list, so start can iterate without a check.
        this.urls = urls == null ? Collections.<String>emptyList() : urls;
        return this;
    }

    public ImageLoader load(String localPath, String url) {
        // An empty or null URL counts as no URL.
        return load(localPath, TextUtils.isEmpty(url) ? null : Collections.singletonList(url));
    }

    public ImageLoader load(List<String> urls) {
        // The cast selects the list overload.
        return load((String) null, urls);
    }

    public ImageLoader load(Uri uri) {
        // Kept alongside the file and URLs; start tries it after the file and before the URLs.
        this.uri = uri;
        return this;
    }

    /**
     * Cache key of the image, for a source whose content changes under the same name.
     */
    public ImageLoader key(String key) {
        this.key = key;
        return this;
    }

    /**
     * Crops to the view and rounds the corners by this many px.
     */
    public ImageLoader cornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ImageLoader into(ImageView view) {
        this.view = view;
        return this;
    }

    public void start() {
        List<Object> sources = new ArrayList<>();
        // Checked when start runs, so a file written after load(...) was called still counts.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).isFile()) {
            sources.add(new File(localPath));
        }
        if (uri != null) {
            sources.add(uri);
        }
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                sources.add(url);
            }
        }
        if (sources.isEmpty()) {
            // No source: any earlier load on the view is cleared, and the placeholder, if any, is
            // set directly.
            requestManager.clear(view);
            // 0 means no placeholder.
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            return;
        }
        // Copied so the options set below don't change the shared defaults.
        RequestOptions options = defaults.clone();
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (key != null) {
            // Glide keys its caches by source plus signature, so a new key loads the image again
            // instead of reusing the cached one.
            options = options.signature(new ObjectKey(key));
        }
        if (cornerRadius > 0) {
            // Crops first, then rounds; the radius is truncated to int, so 7.8 rounds the corners
            // by 7 px.
            options = options.transforms(new CenterCrop(), new RoundedCorners((int) cornerRadius));
        }
        // Each source falls back to the next one when it fails.
        RequestBuilder<Drawable> request = null;
        for (int i = sources.size() - 1; i >= 0; i--) {
            RequestBuilder<Drawable> next = requestManager.load(sources.get(i)).apply(options);
            // Built from the end: for file, a and b the result is
            // load(file).error(load(a).error(load(b))).
            request = request == null ? next : next.error(request);
        }
        request.into(view);
    }
}
