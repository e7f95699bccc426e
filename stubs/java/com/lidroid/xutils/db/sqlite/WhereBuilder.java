/*
 * Stand-in for xUtils 2 (not served): a WHERE clause of "column op ?" terms; the values are kept
 * apart and bound as parameters by DbUtils.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    private WhereBuilder and(String columnName, String op, Object value) {
        sql.append('"').append(columnName).append('"');
        if (value == null && "=".equals(op)) {
            sql.append(" IS NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(value);
        }
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public List<Object> getArgs() {
        return args;
    }
}
