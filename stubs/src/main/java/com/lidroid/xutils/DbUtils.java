// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves: DbUtils, which maps
// @Table/@Column classes to SQLite tables and reads and writes them on android.database.sqlite.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * An entity's table holds its id field (named "id" or "_id", an int or long, auto-incremented) and
 * its @Column fields (int, long, boolean stored as 0/1, or String), from the class and its
 * superclasses. Tables are created on the first write; reading a table that does not exist yet
 * gives null.
 */
public class DbUtils {

    private final SQLiteDatabase database;
    private boolean debug = false;
    private boolean allowTransaction = false;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens or creates dbName in the app's database folder.
     */
    public static DbUtils create(Context context, String dbName) {
        // Each call opens a new instance here, whereas xUtils 2 keeps one DbUtils per database
        // name and hands back that same object on later calls.
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /**
     * When on, each SQL statement is logged.
     */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * When on, save, saveOrUpdate and delete each run in one transaction.
     */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /**
     * Inserts a new row; the entity's id field is left as it was.
     */
    public void save(Object entity) throws DbException {
        try {
            beginTransaction();
            createTableIfNotExist(entity.getClass());
            insert(entity);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * An id of 0 inserts a new row and sets the id field to its row id; any other id updates the
     * row with that id.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            beginTransaction();
            Class<?> entityType = entity.getClass();
            createTableIfNotExist(entityType);
            Field id = idField(entityType);
            long idValue = ((Number) get(id, entity)).longValue();
            if (idValue == 0) {
                long rowId = insert(entity);
                set(id, entity, id.getType() == long.class ? (Object) rowId : (Object) (int) rowId);
            } else {
                List<Field> columns = columnFields(entityType);
                StringBuilder sql = new StringBuilder("UPDATE ").append(quote(tableName(entityType))).append(" SET ");
                Object[] args = new Object[columns.size() + 1];
                for (int i = 0; i < columns.size(); i++) {
                    sql.append(i == 0 ? "" : ", ").append(quote(columnName(columns.get(i)))).append(" = ?");
                    args[i] = columnValue(columns.get(i), entity);
                }
                sql.append(" WHERE ").append(quote(columnName(id))).append(" = ?");
                args[columns.size()] = idValue;
                execNonQuery(new SqlInfo(sql.toString(), args));
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /**
     * Null when the table does not exist yet; otherwise the matching rows, possibly none.
     */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, false);
    }

    /**
     * Null when the table does not exist yet or no row matches.
     */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> entities = query(selector, true);
        return entities == null || entities.isEmpty() ? null : entities.get(0);
    }

    /**
     * Deletes the rows that match whereBuilder (all rows when it is null); nothing when the table
     * does not exist.
     */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        try {
            beginTransaction();
            String sql = "DELETE FROM " + quote(tableName(entityType));
            if (whereBuilder == null) {
                execNonQuery(new SqlInfo(sql));
            } else {
                execNonQuery(new SqlInfo(sql + " WHERE " + whereBuilder.getSql(), whereBuilder.getBindArgs()));
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        debugSql(sqlInfo.getSql());
        try {
            Object[] bindArgs = sqlInfo.getBindArgs();
            if (bindArgs == null || bindArgs.length == 0) {
                database.execSQL(sqlInfo.getSql());
            } else {
                database.execSQL(sqlInfo.getSql(), bindArgs);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Selector selector, boolean firstOnly) throws DbException {
        @SuppressWarnings("unchecked")
        Class<T> entityType = (Class<T>) selector.getEntityType();
        if (!tableIsExist(entityType)) {
            return null;
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(tableName(entityType)));
        String[] selectionArgs = null;
        WhereBuilder whereBuilder = selector.getWhereBuilder();
        if (whereBuilder != null) {
            sql.append(" WHERE ").append(whereBuilder.getSql());
            Object[] bindArgs = whereBuilder.getBindArgs();
            selectionArgs = new String[bindArgs.length];
            for (int i = 0; i < bindArgs.length; i++) {
                selectionArgs[i] = String.valueOf(bindArgs[i]);
            }
        }
        if (firstOnly) {
            sql.append(" LIMIT 1");
        }
        debugSql(sql.toString());
        List<Field> fields = columnFields(entityType);
        fields.add(idField(entityType));
        List<T> entities = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql.toString(), selectionArgs);
            while (cursor.moveToNext()) {
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(columnName(field));
                    if (index < 0) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == int.class) {
                        set(field, entity, cursor.getInt(index));
                    } else if (type == long.class) {
                        set(field, entity, cursor.getLong(index));
                    } else if (type == boolean.class) {
                        set(field, entity, cursor.getInt(index) == 1);
                    } else {
                        set(field, entity, cursor.getString(index));
                    }
                }
                entities.add(entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * Inserts every column but the id, which SQLite assigns, and returns the new row id.
     */
    private long insert(Object entity) throws DbException {
        Class<?> entityType = entity.getClass();
        List<Field> columns = columnFields(entityType);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            names.append(i == 0 ? "" : ", ").append(quote(columnName(columns.get(i))));
            marks.append(i == 0 ? "?" : ", ?");
        }
        String sql = "INSERT INTO " + quote(tableName(entityType)) + " (" + names + ") VALUES (" + marks + ")";
        debugSql(sql);
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql);
            for (int i = 0; i < columns.size(); i++) {
                Object value = columnValue(columns.get(i), entity);
                if (value == null) {
                    statement.bindNull(i + 1);
                } else if (value instanceof Number) {
                    statement.bindLong(i + 1, ((Number) value).longValue());
                } else {
                    statement.bindString(i + 1, value.toString());
                }
            }
            return statement.executeInsert();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private void createTableIfNotExist(Class<?> entityType) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(entityType)))
                .append(" (").append(quote(columnName(idField(entityType)))).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columnFields(entityType)) {
            sql.append(", ").append(quote(columnName(field))).append(field.getType() == String.class ? " TEXT" : " INTEGER");
        }
        execNonQuery(new SqlInfo(sql.append(")").toString()));
    }

    private boolean tableIsExist(Class<?> entityType) throws DbException {
        try {
            return DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName(entityType)}) > 0;
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        // An @Table whose name is empty gives an empty table name in this stub, whereas xUtils 2
        // falls back to the class name with '.' replaced by '_' in that case too.
        return table != null ? table.name() : entityType.getName().replace('.', '_');
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.column() : field.getName();
    }

    private static Field idField(Class<?> entityType) throws DbException {
        for (Class<?> type = entityType; type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // The id is found here only by the field name "id" or "_id", and only an int or
                // long id is accepted. xUtils 2 also takes a field marked with its @Id annotation
                // before falling back to these names, and it allows other id types, such as
                // String, without auto-increment.
                if (field.getName().equals("id") || field.getName().equals("_id")) {
                    if (field.getType() != int.class && field.getType() != long.class) {
                        throw new DbException("id of " + entityType.getName() + " must be an int or a long");
                    }
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new DbException(entityType.getName() + " has no id field");
    }

    private static List<Field> columnFields(Class<?> entityType) throws DbException {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> type = entityType; type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Only fields marked @Column are stored here. xUtils 2 maps every non-static field
                // that is not marked transient, with or without @Column, and takes the field name
                // as the column name.
                if (field.getAnnotation(Column.class) == null || Modifier.isStatic(field.getModifiers())
                        || field.getName().equals("id") || field.getName().equals("_id")) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                // Any field type other than int, long, boolean or String throws here. xUtils 2
                // converts further types through its column converters, such as the boxed numbers,
                // double, float, Date and byte[].
                if (fieldType != int.class && fieldType != long.class && fieldType != boolean.class && fieldType != String.class) {
                    throw new DbException("unsupported column type " + fieldType.getName() + " of " + field.getName());
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * The field's value as stored: booleans as 1 or 0.
     */
    private static Object columnValue(Field field, Object entity) throws DbException {
        Object value = get(field, entity);
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value;
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) throws DbException {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private void debugSql(String sql) {
        if (debug) {
            LogUtils.d(sql);
        }
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }
}
