// Stand-in for the ActiveAndroid ORM (no reachable registry serves it), written from this app's
// callers: marks a model class and names its table and its integer primary-key column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    String name();

    String id();
}
