/*
 * Declares a generic contract over a resource type R: overloads take nullable drawables, callbacks
 * of type g, a nullable request, and a resource with its transition, and b() returns the request.
 */
package com.bumptech.glide.request.a;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

public interface h<R> extends com.bumptech.glide.b.i {
    void a(@Nullable com.bumptech.glide.request.a_2 request);

    void a(@Nullable Drawable drawable);

    void a(g callback);

    void a(R resource, com.bumptech.glide.request.b.d<? super R> transition);

    @Nullable
    com.bumptech.glide.request.a_2 b();

    void b(@Nullable Drawable drawable);

    void b(g callback);

    void c(@Nullable Drawable drawable);
}
