// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves: WhereBuilder, a WHERE clause whose values are bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> bindArgs = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    /**
     * A null value compared with "=" or "!=" / "<>" becomes IS NULL / IS NOT NULL.
     */
    public WhereBuilder and(String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('"').append(columnName).append("\" ");
        if (value == null && "=".equals(op)) {
            sql.append("IS NULL");
        } else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
            sql.append("IS NOT NULL");
        } else {
            sql.append(op).append(" ?");
            bindArgs.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        }
        return this;
    }

    /**
     * The condition after WHERE, with one ? per value of getBindArgs.
     */
    public String getSql() {
        return sql.toString();
    }

    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }
}
