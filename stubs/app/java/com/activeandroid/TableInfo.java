// Stand-in for the ActiveAndroid ORM (no reachable registry serves it), written from this app's
// callers: a model class's table, id column and @Column fields, read once by reflection.
package com.activeandroid;

import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {

    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<>();

    private final String name;
    private final String idName;
    /** Column name to field, in declaration order. */
    final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        // A class without @Table throws a NullPointerException here in this stub, unlike
        // ActiveAndroid, which falls back to the class's simple name for the table.
        name = table.name();
        idName = table.id();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    // An empty column name stays empty in this stub, unlike ActiveAndroid, which
                    // then uses the field's name.
                    columns.put(column.name(), field);
                }
            }
        }
    }

    public static TableInfo get(Class<?> type) {
        return CACHE.computeIfAbsent(type, TableInfo::new);
    }

    public String getName() {
        return name;
    }

    String getIdName() {
        return idName;
    }

    /**
     * Builds one model per cursor row from whatever columns the cursor has, and closes the cursor.
     */
    public static <T extends Model> List<T> load(Class<T> type, Cursor cursor) {
        List<T> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T item = Model.newInstance(type);
                item.loadFromCursor(cursor);
                result.add(item);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(name).append(" (")
                .append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> entry : columns.entrySet()) {
            Class<?> type = entry.getValue().getType();
            sql.append(", ").append(entry.getKey()).append(' ').append(sqlType(type));
            if (Model.class.isAssignableFrom(type)) {
                TableInfo parent = get(type);
                sql.append(" REFERENCES ").append(parent.name).append('(').append(parent.idName)
                        .append(") ON DELETE ")
                        .append(entry.getValue().getAnnotation(Column.class).onDelete().name()
                                .replace('_', ' '));
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        if (type == Double.class || type == double.class) {
            return "REAL";
        }
        if (type == Integer.class || type == int.class || type == Long.class || type == long.class
                || type == Boolean.class || type == boolean.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }
}
