// Stand-in for the ActiveAndroid ORM (no reachable registry serves it), written from this app's
// callers: base class of the stored models; one instance is one table row.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class Model {

    /** The row id; null until saved or loaded. */
    private Long mId;

    public Long getId() {
        return mId;
    }

    /**
     * Updates the row with this id, or inserts one (with this id when it is set but no row has it).
     * Booleans are stored as 1/0, enums by name() and model fields as the referenced row's id.
     */
    public Long save() {
        TableInfo info = TableInfo.get(getClass());
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> entry : info.columns.entrySet()) {
            putValue(values, entry.getKey(), get(entry.getValue(), this));
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId != null) {
            if (db.update(info.getName(), values, info.getIdName() + " = ?",
                    new String[]{mId.toString()}) > 0) {
                return mId;
            }
            values.put(info.getIdName(), mId);
        }
        mId = db.insertOrThrow(info.getName(), null, values);
        return mId;
    }

    /** Fills the fields whose columns the cursor has; NULL columns leave the field as it is. */
    void loadFromCursor(Cursor cursor) {
        TableInfo info = TableInfo.get(getClass());
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            if (cursor.isNull(i)) {
                continue;
            }
            if (column.equals(info.getIdName())) {
                mId = cursor.getLong(i);
                continue;
            }
            Field field = info.columns.get(column);
            if (field != null) {
                set(field, this, readValue(cursor, i, field.getType()));
            }
        }
    }

    static <T extends Model> T newInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value instanceof Model) {
            value = ((Model) value).getId();
        } else if (value instanceof Enum) {
            value = ((Enum<?>) value).name();
        } else if (value instanceof Boolean) {
            value = (Boolean) value ? 1 : 0;
        }
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else {
            values.put(column, (Double) value);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == Integer.class || type == int.class) {
            return cursor.getInt(index);
        }
        if (type == Long.class || type == long.class) {
            return cursor.getLong(index);
        }
        if (type == Double.class || type == double.class) {
            return cursor.getDouble(index);
        }
        if (type == Boolean.class || type == boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
        }
        // A model field: a bare instance that carries only the referenced row id.
        Model reference = newInstance((Class<? extends Model>) type);
        reference.mId = cursor.getLong(index);
        return reference;
    }

    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
