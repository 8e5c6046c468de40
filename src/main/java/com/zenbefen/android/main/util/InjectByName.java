package com.zenbefen.android.main.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a view field that Injection fills with the view whose id is the field's name. */
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectByName {
}
