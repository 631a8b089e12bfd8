// Stand-in for the ActiveAndroid ORM (no reachable registry serves it), written from this app's
// callers: the SET and WHERE part of an UPDATE, with bound arguments (SET ones first).
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class Set {

    private final Class<? extends Model> type;
    private final String set;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    Set(Class<? extends Model> type, String set, Object[] setArgs) {
        this.type = type;
        this.set = set;
        for (Object arg : setArgs) {
            args.add(arg.toString());
        }
    }

    /** Adds the clause to this statement, joined to earlier ones with AND. */
    public Set where(String clause) {
        return where(clause, new Object[0]);
    }

    public Set where(String clause, Object... args) {
        From.addWhere(where, this.args, clause, args);
        return this;
    }

    /** Without a WHERE every row is updated. */
    public void execute() {
        ActiveAndroid.getDatabase().execSQL("UPDATE " + TableInfo.get(type).getName() + " SET "
                + set + where, args.toArray());
    }
}
