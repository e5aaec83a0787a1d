/*
 * Gson field naming in which an annotation picks the policy for one field or for a whole class,
 * with snake_case as the fallback.
 */
package com.solvilix.fairies.common.http.converts.gson;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/**
 * Names a field by its own @GsonNamingPolicy, else by its class's, else as snake_case.
 */
public class AnnotationFieldNamingStrategy implements FieldNamingStrategy {

    @Override
    public String translateName(Field field) {
        GsonNamingPolicy policy = field.getAnnotation(GsonNamingPolicy.class);
        if (policy == null) {
            // The field's own annotation wins over the class's. Only the declaring class is
            // checked, so an annotation on a subclass does not rename inherited fields.
            policy = field.getDeclaringClass().getAnnotation(GsonNamingPolicy.class);
        }
        // For example, an unannotated field userName becomes user_name.
        FieldNamingPolicy naming = policy == null ? FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES : policy.value();
        return naming.translateName(field);
    }
}
