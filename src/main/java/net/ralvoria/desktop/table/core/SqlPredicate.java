/*
 * Holds a SQL fragment and its positional parameters in placeholder order; blank SQL means no
 * condition.
 */
package net.ralvoria.desktop.table.core;

import java.util.List;

record SqlPredicate(String sql, List<Object> parameters) {

    static SqlPredicate empty() {
        return new SqlPredicate("", List.of());
    }

    boolean isEmpty() {
        return sql == null || sql.isBlank();
    }
}
