/*
 * Marks a method for the granted outcome of the request with the matching requestCode, kept at
 * runtime so reflection can read it.
 */
package com.dradedex.app.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnPermissionGranted {
    int requestCode();
}
