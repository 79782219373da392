// Stand-in for xUtils 2's com.lidroid.xutils.db.sqlite.WhereBuilder (library not served by the
// registry): builds a WHERE expression from (column, operator, value) terms joined by AND / OR.
// Values are never written into the SQL text: each becomes a "?" with its value kept aside for
// binding. "=" / "!=" with a null value become IS NULL / IS NOT NULL; "in" takes an array or a
// Collection.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append(sql.length() == 0 ? null : "AND", columnName, op, value);
        return this;
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        append(sql.length() == 0 ? null : "OR", columnName, op, value);
        return this;
    }

    /** Adds another builder's whole expression, in parentheses (used by Selector.and(WhereBuilder)). */
    WhereBuilder andGroup(WhereBuilder group) {
        if (group == null || group.sql.length() == 0) {
            return this;
        }
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('(').append(group.sql).append(')');
        args.addAll(group.args);
        return this;
    }

    /** The expression, with "?" for every value; empty when no term was added. */
    public String getWhereSql() {
        return sql.toString();
    }

    /** The values for the expression's "?", in order. */
    public List<Object> getWhereArgs() {
        return args;
    }

    private void append(String junction, String columnName, String op, Object value) {
        if (junction != null) {
            sql.append(' ').append(junction).append(' ');
        }
        String operator = op == null ? "=" : op.trim();
        String upper = operator.toUpperCase();
        sql.append(columnName).append(' ');
        if (value == null) {
            if ("=".equals(upper) || "==".equals(upper) || "IS".equals(upper)) {
                sql.append("IS NULL");
            } else if ("!=".equals(upper) || "<>".equals(upper) || "IS NOT".equals(upper)) {
                sql.append("IS NOT NULL");
            } else {
                sql.append(operator).append(" NULL");
            }
            return;
        }
        if ("IN".equals(upper) || "NOT IN".equals(upper)) {
            List<Object> items = new ArrayList<Object>();
            if (value instanceof Collection) {
                items.addAll((Collection<?>) value);
            } else if (value.getClass().isArray()) {
                for (int i = 0, len = Array.getLength(value); i < len; i++) {
                    items.add(Array.get(value, i));
                }
            } else {
                items.add(value);
            }
            sql.append(upper).append(" (");
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    sql.append(',');
                }
                Object item = items.get(i);
                if (item == null) {
                    sql.append("NULL");
                } else {
                    sql.append('?');
                    args.add(item);
                }
            }
            sql.append(')');
            return;
        }
        sql.append(operator).append(" ?");
        args.add(value);
    }
}
