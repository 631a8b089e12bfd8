// Stand-in for the ActiveAndroid ORM (no reachable registry serves it), written from this app's
// callers: starts a SELECT; no columns (null or empty) selects *.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    private final String[] columns;

    public Select() {
        this((String[]) null);
    }

    public Select(String... columns) {
        this.columns = columns;
    }

    public From from(Class<? extends Model> type) {
        String what = columns == null || columns.length == 0 ? "*" : String.join(", ", columns);
        return new From(type, "SELECT " + what + " FROM ");
    }
}
