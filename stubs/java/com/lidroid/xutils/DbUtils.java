/*
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils, not served by any registry): the members the
 * app calls, on Android's own SQLite. An entity class is stored in the table its @Table names (else
 * its class name); each field that is not static or @Transient and holds a plain value (number,
 * boolean, char, String, Date, byte[]) is a column, named by @Column or by the field; the key is
 * the @Id field, else the field named id or _id (an int/long key counts up by itself). Values are
 * always bound as parameters.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase database;
    private boolean debug;
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (or creates) dbDir/dbName. When the stored version differs from dbVersion the listener
     * is told before the new version is written.
     */
    public static DbUtils create(Context context, String dbDir, String dbName, int dbVersion, DbUpgradeListener listener) {
        File dir = new File(dbDir);
        dir.mkdirs();
        // A new DbUtils with its own database connection is made on every call, whereas xUtils 2
        // keeps one instance per database name and hands it back on later calls.
        DbUtils db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null));
        int oldVersion = db.database.getVersion();
        // Here the listener is called even for a new database, whose stored version is 0, and with
        // no listener nothing happens before the version is written. xUtils 2 skips the upgrade
        // step for version 0 and, when no listener is given, drops every table.
        if (oldVersion != dbVersion) {
            if (listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public void close() {
        database.close();
    }

    public void save(Object entity) throws DbException {
        // Unlike xUtils 2's save, which leaves the entity's key as it was, this fills an int or
        // long key that was null or 0 with the new row id. xUtils 2 does that only in
        // saveBindingId.
        insert(entity, false);
    }

    /** Inserts an entity without a key value; replaces the row with the same key otherwise. */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = TableInfo.of(entity.getClass());
        insert(entity, !table.hasNoKey(entity));
    }

    /** Writes the named columns (all when none are named) to the row with the entity's key. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo table = TableInfo.of(entity.getClass());
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        if (table.hasNoKey(entity)) {
            throw new DbException("the key of " + entity.getClass().getName() + " is not set");
        }
        List<String> names = updateColumnNames == null || updateColumnNames.length == 0
                ? new ArrayList<String>(table.columns.keySet()) : Arrays.asList(updateColumnNames);
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
        List<Object> args = new ArrayList<Object>();
        for (String name : names) {
            Field field = table.columns.get(name);
            if (field == null || field == table.id) {
                continue;
            }
            sql.append(args.isEmpty() ? "" : ", ").append(quote(name)).append(" = ?");
            args.add(table.get(entity, field));
        }
        if (args.isEmpty()) {
            return;
        }
        sql.append(" WHERE ").append(quote(table.idColumn)).append(" = ?");
        args.add(table.get(entity, table.id));
        execWrite(sql.toString(), args);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) selector.getEntityType();
        WhereBuilder where = selector.getWhereBuilder();
        return findFirst(type, where == null ? null : where.getSql(), where == null ? null : where.getArgs());
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = TableInfo.of(entityType);
        return findFirst(entityType, quote(table.idColumn) + " = ?", Arrays.asList(idValue));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        String sql = "DELETE FROM " + quote(TableInfo.of(entityType).name);
        if (whereBuilder == null) {
            execWrite(sql, new ArrayList<Object>());
        } else {
            execWrite(sql + " WHERE " + whereBuilder.getSql(), whereBuilder.getArgs());
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{TableInfo.of(entityType).name});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        debugSql(sql);
        try {
            return database.rawQuery(sql, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        execWrite(sql, new ArrayList<Object>());
    }

    private <T> T findFirst(Class<T> type, String where, List<Object> args) throws DbException {
        if (!tableIsExist(type)) {
            return null;
        }
        TableInfo table = TableInfo.of(type);
        String sql = "SELECT * FROM " + quote(table.name) + (where == null ? "" : " WHERE " + where) + " LIMIT 1";
        debugSql(sql);
        String[] selectionArgs = new String[args == null ? 0 : args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(toSqlValue(args.get(i)));
        }
        Cursor cursor;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
        } catch (SQLException e) {
            throw new DbException(e);
        }
        try {
            return cursor.moveToFirst() ? table.read(type, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private void insert(Object entity, boolean replace) throws DbException {
        TableInfo table = TableInfo.of(entity.getClass());
        boolean bindId = table.autoId && table.hasNoKey(entity);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            if (bindId && column.getValue() == table.id) {
                continue;
            }
            names.append(args.isEmpty() ? "" : ", ").append(quote(column.getKey()));
            marks.append(args.isEmpty() ? "?" : ", ?");
            args.add(table.get(entity, column.getValue()));
        }
        String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + quote(table.name)
                + " (" + names + ") VALUES (" + marks + ")";
        beginTransaction();
        try {
            exec(table.createSql());
            long rowId = execWrite(sql, args);
            if (bindId) {
                table.setId(entity, rowId);
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } finally {
            endTransaction();
        }
    }

    private void exec(String sql) throws DbException {
        execWrite(sql, new ArrayList<Object>());
    }

    /** Runs one statement with its values bound; gives the new row id of an INSERT. */
    private long execWrite(String sql, List<Object> args) throws DbException {
        debugSql(sql);
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
            for (int i = 0; i < args.size(); i++) {
                Object value = toSqlValue(args.get(i));
                if (value == null) {
                    statement.bindNull(i + 1);
                } else if (value instanceof byte[]) {
                    statement.bindBlob(i + 1, (byte[]) value);
                } else if (value instanceof Double || value instanceof Float) {
                    statement.bindDouble(i + 1, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    statement.bindLong(i + 1, ((Number) value).longValue());
                } else {
                    statement.bindString(i + 1, value.toString());
                }
            }
            if (sql.startsWith("INSERT")) {
                return statement.executeInsert();
            }
            statement.execute();
            return -1;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            LogUtils.d(sql);
        }
    }

    private static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    /** How one entity class maps to its table. */
    private static final class TableInfo {
        final String name;
        final Field id;
        final String idColumn;
        final boolean autoId;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();

        private TableInfo(Class<?> type) throws DbException {
            Table table = type.getAnnotation(Table.class);
            name = table != null && !TextUtils.isEmpty(table.name()) ? table.name() : type.getName().replace('.', '_');
            Field key = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || field.isSynthetic() || field.isAnnotationPresent(Transient.class)
                            || !isColumnType(field.getType())) {
                        continue;
                    }
                    String column = columnName(field);
                    if (columns.containsKey(column)) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.put(column, field);
                    if (field.isAnnotationPresent(Id.class)
                            || key == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        key = field;
                    }
                }
            }
            if (key == null) {
                throw new DbException(type.getName() + " has no id field");
            }
            id = key;
            idColumn = columnName(key);
            Class<?> idType = key.getType();
            autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
        }

        static TableInfo of(Class<?> type) throws DbException {
            TableInfo info = TABLES.get(type);
            if (info == null) {
                info = new TableInfo(type);
                TABLES.put(type, info);
            }
            return info;
        }

        private static String columnName(Field field) {
            Id id = field.getAnnotation(Id.class);
            if (id != null && !TextUtils.isEmpty(id.column())) {
                return id.column();
            }
            Column column = field.getAnnotation(Column.class);
            return column != null && !TextUtils.isEmpty(column.column()) ? column.column() : field.getName();
        }

        private static boolean isColumnType(Class<?> type) {
            return type.isPrimitive() || type == String.class || type == Date.class || type == byte[].class
                    || type == Boolean.class || type == Character.class || Number.class.isAssignableFrom(type)
                    && type.getName().startsWith("java.lang.");
        }

        private static String sqlType(Class<?> type) {
            if (type == String.class || type == char.class || type == Character.class) {
                return "TEXT";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            return type == byte[].class ? "BLOB" : "INTEGER";
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
            sql.append(quote(idColumn)).append(autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(id.getType()) + " PRIMARY KEY");
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                if (column.getValue() != id) {
                    sql.append(", ").append(quote(column.getKey())).append(' ').append(sqlType(column.getValue().getType()));
                }
            }
            return sql.append(')').toString();
        }

        boolean hasNoKey(Object entity) throws DbException {
            Object value = get(entity, id);
            return value == null || autoId && ((Number) value).longValue() == 0;
        }

        Object get(Object entity, Field field) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setId(Object entity, long rowId) throws DbException {
            try {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        <T> T read(Class<T> type, Cursor cursor) throws DbException {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                T entity = constructor.newInstance();
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    int index = cursor.getColumnIndex(column.getKey());
                    Field field = column.getValue();
                    if (index < 0 || cursor.isNull(index) && field.getType().isPrimitive()) {
                        continue;
                    }
                    field.set(entity, cursor.isNull(index) ? null : readValue(cursor, index, field.getType()));
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new DbException(e);
            }
        }

        private static Object readValue(Cursor cursor, int index, Class<?> type) {
            if (type == String.class) {
                return cursor.getString(index);
            }
            if (type == int.class || type == Integer.class) {
                return cursor.getInt(index);
            }
            if (type == long.class || type == Long.class) {
                return cursor.getLong(index);
            }
            if (type == boolean.class || type == Boolean.class) {
                return cursor.getLong(index) != 0;
            }
            if (type == float.class || type == Float.class) {
                return cursor.getFloat(index);
            }
            if (type == double.class || type == Double.class) {
                return cursor.getDouble(index);
            }
            if (type == short.class || type == Short.class) {
                return cursor.getShort(index);
            }
            if (type == byte.class || type == Byte.class) {
                return (byte) cursor.getInt(index);
            }
            if (type == char.class || type == Character.class) {
                String text = cursor.getString(index);
                return text.isEmpty() ? '\0' : text.charAt(0);
            }
            if (type == Date.class) {
                return new Date(cursor.getLong(index));
            }
            return cursor.getBlob(index);
        }
    }
}
