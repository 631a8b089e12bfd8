// Stand-in for the ActiveAndroid ORM (no reachable registry serves it), written from this app's
// callers: marks a stored field and names its column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** What SQLite does with a row that points at a deleted parent row (model-typed fields only). */
    enum ForeignKeyAction {
        NO_ACTION,
        CASCADE
    }

    String name();

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
