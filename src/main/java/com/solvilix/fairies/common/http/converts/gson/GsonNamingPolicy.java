/*
 * Runtime annotation that the reflection-based naming strategy reads to choose a Gson
 * FieldNamingPolicy.
 */
package com.solvilix.fairies.common.http.converts.gson;

import com.google.gson.FieldNamingPolicy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON naming of one field, or of every field of a class, for AnnotationFieldNamingStrategy.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface GsonNamingPolicy {
    // Applied through FieldNamingPolicy.translateName. For example, UPPER_CAMEL_CASE turns
    // userName into UserName.
    FieldNamingPolicy value();
}
