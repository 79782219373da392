// Stand-in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector (library not served by the
// registry): a SELECT over one entity class with where/and conditions, ORDER BY, LIMIT and
// OFFSET. The stand-in DbUtils turns it into SQL with bound values.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final List<String> orderBys = new ArrayList<String>();
    private int limit = 0;
    private int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Starts the condition anew with this term. */
    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    /** Adds the builder's expression as one parenthesised AND term. */
    public Selector and(WhereBuilder where) {
        if (whereBuilder == null) {
            whereBuilder = WhereBuilder.b("1", "=", 1);
        }
        whereBuilder.andGroup(where);
        return this;
    }

    public Selector orderBy(String columnName) {
        orderBys.add(columnName);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBys.add(columnName + (desc ? " DESC" : ""));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE expression with "?" placeholders, or "" when there is none. */
    public String getWhereSql() {
        return whereBuilder == null ? "" : whereBuilder.getWhereSql();
    }

    public List<Object> getWhereArgs() {
        return whereBuilder == null ? new ArrayList<Object>() : whereBuilder.getWhereArgs();
    }

    /** " ORDER BY ..." or "". */
    public String getOrderBySql() {
        if (orderBys.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(" ORDER BY ");
        for (int i = 0; i < orderBys.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(orderBys.get(i));
        }
        return sb.toString();
    }

    /** Row limit, 0 for none. */
    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }
}
