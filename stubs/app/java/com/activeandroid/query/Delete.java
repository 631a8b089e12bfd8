// Stand-in for the ActiveAndroid ORM (no reachable registry serves it), written from this app's
// callers: starts a DELETE.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> type) {
        return new From(type, "DELETE FROM ");
    }
}
