package com.dorrarex.components.utils.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member or type whose name native code or reflection reads, so shrinking must keep it.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NotObfuscated {
}
