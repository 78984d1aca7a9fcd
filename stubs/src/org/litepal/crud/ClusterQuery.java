/*
 * Stand-in for LitePal (library not served here): the query that DataSupport.select(...)
 * starts; order(...) sets its ORDER BY and find(Class) runs it on the class's table.
 */
package org.litepal.crud;

import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    private final String[] columns;
    private String orderBy;

    ClusterQuery(String[] columns) {
        this.columns = columns == null || columns.length == 0 || Arrays.asList(columns).contains("*") ? null : columns;
    }

    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, columns, orderBy, null);
    }
}
