package com.dorrarex.components.utils.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type that the components expose to their users. It keeps the name through shrinking.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PublicAPI {
}
