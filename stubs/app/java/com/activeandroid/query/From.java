// Stand-in for the ActiveAndroid ORM (no reachable registry serves it), written from this app's
// callers: the table and WHERE part of a SELECT or DELETE, with bound arguments.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final String start;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    From(Class<? extends Model> type, String start) {
        this.type = type;
        this.start = start;
    }

    /** Adds the clause to this statement, joined to earlier ones with AND. */
    public From where(String clause) {
        return where(clause, new Object[0]);
    }

    /** Same; args are bound in order as text (a null arg throws NullPointerException). */
    public From where(String clause, Object... args) {
        addWhere(where, this.args, clause, args);
        return this;
    }

    /** SELECT: the matching rows; DELETE: runs it and returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (start.startsWith("DELETE")) {
            ActiveAndroid.getDatabase().execSQL(toSql(start), args.toArray());
            return Collections.emptyList();
        }
        return (List<T>) query(toSql(start));
    }

    /** The first matching row, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        List<? extends Model> rows = query(toSql(start) + " LIMIT 1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    public int count() {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(toSql("SELECT COUNT(*) FROM "),
                args.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private List<? extends Model> query(String sql) {
        return TableInfo.load(type,
                ActiveAndroid.getDatabase().rawQuery(sql, args.toArray(new String[0])));
    }

    private String toSql(String prefix) {
        return prefix + TableInfo.get(type).getName() + where;
    }

    static void addWhere(StringBuilder where, List<String> whereArgs, String clause, Object[] args) {
        where.append(where.length() == 0 ? " WHERE " : " AND ").append(clause);
        for (Object arg : args) {
            whereArgs.add(arg.toString());
        }
    }
}
