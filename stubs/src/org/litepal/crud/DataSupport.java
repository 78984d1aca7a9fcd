/*
 * Stand-in for LitePal (library not served here): the base class of the app's table beans,
 * with the calls the app makes (findFirst, findLast, select(..).order(..).find, deleteAll,
 * updateAll, save). Real SQLite through android.database: one table per bean class, named
 * after the class, with an "id" INTEGER PRIMARY KEY and one column per field of the bean of a
 * plain type (String, numbers, boolean); it is made on first use. Conditions are passed as
 * LitePal's callers pass them: the where clause with "?" first, then its values.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps each bean class to an SQLite table by reflection. tableFor runs CREATE TABLE IF NOT EXISTS
 * on every call, columnFields picks the stored fields, and save, query, deleteAll and updateAll
 * use these to write rows from beans or read beans back.
 */
public class DataSupport {

    static final String ID = "id";

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, null, ID + " asc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> T findLast(Class<T> modelClass) {
        List<T> list = query(modelClass, null, ID + " desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery(columns);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = tableFor(modelClass);
        return db.delete(modelClass.getSimpleName(), whereClause(conditions), whereArgs(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = tableFor(modelClass);
        return db.update(modelClass.getSimpleName(), values, whereClause(conditions), whereArgs(conditions));
    }

    /**
     * Inserts this bean as a new row; the id the row gets is written back to the bean's id field.
     */
    public boolean save() {
        SQLiteDatabase db = tableFor(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(getClass())) {
                if (ID.equalsIgnoreCase(field.getName())) {
                    continue;
                }
                putValue(values, field.getName(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Every call inserts a new row, even for a bean that was saved before, while LitePal's
        // save updates the row of an already saved bean.
        long rowId = db.insert(getClass().getSimpleName(), null, values);
        if (rowId == -1) {
            return false;
        }
        Field idField = idField(getClass());
        if (idField != null) {
            try {
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    idField.set(this, (int) rowId);
                } else if (idField.getType() == long.class || idField.getType() == Long.class) {
                    idField.set(this, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    static <T> List<T> query(Class<T> modelClass, String[] columns, String orderBy, String limit) {
        SQLiteDatabase db = tableFor(modelClass);
        Cursor cursor = db.query(modelClass.getSimpleName(), columns, null, null, null, null, orderBy, limit);
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(modelClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The database, with the table of modelClass made if it is not there yet. */
    private static SQLiteDatabase tableFor(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(modelClass.getSimpleName()).append(" (").append(ID).append(" INTEGER PRIMARY KEY");
        for (Field field : columnFields(modelClass)) {
            if (!ID.equalsIgnoreCase(field.getName())) {
                sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            }
        }
        // An existing table is left as it is, so a field added to a bean later gets no column
        // here; LitePal alters its tables when the version in litepal.xml is raised.
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /** The fields of the bean (and of its superclasses below DataSupport) that are stored. */
    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> modelClass) {
        for (Field field : columnFields(modelClass)) {
            if (ID.equalsIgnoreCase(field.getName())) {
                return field;
            }
        }
        return null;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        // Fields of any other type, such as java.util.Date, are not stored in this stub, while
        // LitePal stores Date fields as well.
        return null;
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        }
    }

    private static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Field field : columnFields(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(bean, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(bean, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(bean, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(bean, cursor.getShort(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(bean, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(bean, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(bean, cursor.getFloat(index));
                }
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read a " + modelClass.getName() + " row", e);
        }
    }
}
