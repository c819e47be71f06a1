// Replaces the vendored afinal ORM's FinalDb, which no registry serves: a small working
// replacement over android.database.sqlite with only the calls the SDK makes.
package com.baidu.robot.thirdparty.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.baidu.robot.thirdparty.afinal.annotation.sqlite.Table;
import com.baidu.robot.thirdparty.afinal.annotation.sqlite.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stores plain objects in SQLite, one table per entity class. The table is created on the first
 * call that names the class: its columns are the class's non-static, non-@Transient fields of a
 * supported type (String, int and long, the types the SDK's entities use); an int "id" field
 * becomes the autoincrement primary key. Where and order-by texts are SQL given by the caller;
 * the values written go in as parameters.
 */
public class FinalDb {
    private static final String TAG = "FinalDb";

    /** A trailing "limit N" (or "limit N,M") of an order-by text. */
    private static final Pattern LIMIT = Pattern.compile("(?i)(?:^|\\s)limit\\s+(\\S.*)$");

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteOpenHelper helper;
    private final SQLiteDatabase db;
    private final boolean debug;
    /** The classes whose table this instance has created, with their mapping. */
    private final Map<Class<?>, EntityInfo> entities = new HashMap<>();

    private FinalDb(Context context, String dbName, boolean debug, int version,
                    final DbUpdateListener listener) {
        this.debug = debug;
        helper = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of their class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
        db = helper.getWritableDatabase();
    }

    public static FinalDb create(Context context, String dbName, boolean debug, int version,
                                 DbUpdateListener listener) {
        return new FinalDb(context, dbName, debug, version, listener);
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    /** Closes the database. */
    public void clearResource() {
        helper.close();
    }

    /** Inserts the entity; its int id, if it has one, is set to the new row's id. */
    public void save(Object entity) {
        EntityInfo info = entity(entity.getClass());
        debug("insert into " + info.table);
        long rowId = db.insert(info.table, null, info.toValues(entity));
        if (info.idField != null && rowId != -1) {
            try {
                info.idField.set(entity, (int) rowId);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Writes every column but id of the rows that match the where text. */
    public void update(Object entity, String strWhere) {
        EntityInfo info = entity(entity.getClass());
        debug("update " + info.table + " where " + strWhere);
        db.update(info.table, info.toValues(entity), strWhere, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return findAllByWhere(clazz, strWhere, null);
    }

    /** The order-by text may end in "limit N", which is passed on as the query's limit. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
        EntityInfo info = entity(clazz);
        String limit = null;
        if (orderBy != null) {
            Matcher m = LIMIT.matcher(orderBy);
            if (m.find()) {
                limit = m.group(1).trim();
                orderBy = orderBy.substring(0, m.start());
            }
        }
        debug("select from " + info.table + " where " + strWhere + " order by " + orderBy
                + " limit " + limit);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(info.table, null, strWhere, null, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(clazz.cast(info.fromCursor(cursor)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        EntityInfo info = entity(clazz);
        debug("delete from " + info.table + " where " + strWhere);
        db.delete(info.table, strWhere, null);
    }

    /** The mapping of a class, creating its table the first time the class is used. */
    private synchronized EntityInfo entity(Class<?> clazz) {
        EntityInfo info = entities.get(clazz);
        if (info == null) {
            info = new EntityInfo(clazz);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(info.table).append(" (");
            String separator = "";
            if (info.idField != null) {
                sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT");
                separator = ", ";
            }
            for (Field field : info.columns) {
                sql.append(separator).append(field.getName()).append(' ')
                        .append(sqlType(field.getType()));
                separator = ", ";
            }
            sql.append(')');
            debug(sql.toString());
            db.execSQL(sql.toString());
            entities.put(clazz, info);
        }
        return info;
    }

    private void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    /** The column type of a field type, or null when the type is not stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == long.class) {
            return "INTEGER";
        }
        // Fields of any other type, such as Integer, boolean, double or Date, are left out of the
        // table and never read or written in this stub, unlike afinal's FinalDb, which maps those
        // types too.
        return null;
    }

    private static final class EntityInfo {
        final Class<?> clazz;
        final String table;
        /** The int "id" field, or null. */
        Field idField;
        /** Every stored field but id. */
        final List<Field> columns = new ArrayList<>();

        EntityInfo(Class<?> clazz) {
            this.clazz = clazz;
            Table annotation = clazz.getAnnotation(Table.class);
            table = annotation != null ? annotation.name() : clazz.getSimpleName();
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.isAnnotationPresent(Transient.class) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                if ("id".equals(field.getName()) && field.getType() == int.class) {
                    idField = field;
                } else {
                    columns.add(field);
                }
            }
        }

        ContentValues toValues(Object entity) {
            ContentValues values = new ContentValues();
            try {
                for (Field field : columns) {
                    String name = field.getName();
                    Object value = field.get(entity);
                    if (value == null) {
                        values.putNull(name);
                    } else if (value instanceof String) {
                        values.put(name, (String) value);
                    } else {
                        values.put(name, ((Number) value).longValue());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        Object fromCursor(Cursor cursor) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                if (idField != null) {
                    read(cursor, idField, entity);
                }
                for (Field field : columns) {
                    read(cursor, field, entity);
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Sets the field from its column; a NULL leaves a number at its default. */
        private static void read(Cursor cursor, Field field, Object entity) throws IllegalAccessException {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0) {
                return;
            }
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (cursor.isNull(index)) {
                return;
            } else if (type == int.class) {
                field.set(entity, cursor.getInt(index));
            } else {
                field.set(entity, cursor.getLong(index));
            }
        }
    }
}
