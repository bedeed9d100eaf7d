package app.resources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.n_2;

/**
 * Runtime retention keeps this annotation readable through reflection while the app runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@n_2
public @interface RuntimeMarker {
}
