// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves: SqlInfo, SQL text with its bound values.
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {

    private final String sql;
    private final Object[] bindArgs;

    /**
     * Each ? in sql takes the next of bindArgs.
     */
    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    public String getSql() {
        return sql;
    }

    public Object[] getBindArgs() {
        return bindArgs;
    }
}
