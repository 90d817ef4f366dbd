/*
 * Turns a nested map of filter conditions into a parameterized SQL WHERE fragment. build takes the
 * root map and buildNode recurses through it. A node with a column is a leaf compared by its
 * operator; otherwise it is an AND or OR group whose entries are built in turn. Column names are
 * checked against the allowed set and quoted, and user values are bound as ? parameters, collected
 * in the order their placeholders appear.
 */
package net.ralvoria.desktop.table.core;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class WhereQuerySqlBuilder {

    /**
     * Null means no filter; any non-map root, such as a list, is rejected.
     */
    SqlPredicate build(Object rawConditions, Set<String> allowedColumns) {
        if (rawConditions == null) {
            return SqlPredicate.empty();
        }
        if (rawConditions instanceof Map<?, ?> rawConditionMap) {
            return buildNode(rawConditionMap, allowedColumns);
        }
        throw new IllegalArgumentException("Invalid filter conditions.");
    }

    private SqlPredicate buildNode(Map<?, ?> node, Set<String> allowedColumns) {
        Object column = node.get("column");
        // A non-blank column makes the node a leaf even if it also carries op and en.
        if (column != null && !String.valueOf(column).isBlank()) {
            return buildColumnPredicate(node, allowedColumns);
        }

        // The group operator is case-insensitive; a missing or unknown op drops the whole group
        // silently rather than failing.
        String logic = stringValue(node.get("op")).toUpperCase(Locale.ROOT);
        if (!logic.equals("AND") && !logic.equals("OR")) {
            return SqlPredicate.empty();
        }

        Object entriesRaw = node.get("en");
        if (!(entriesRaw instanceof Collection<?> entries) || entries.isEmpty()) {
            return SqlPredicate.empty();
        }

        List<String> sqlParts = new ArrayList<>();
        List<Object> parameters = new ArrayList<>();
        for (Object entry : entries) {
            // A non-map entry fails the whole filter, unlike an unknown op, which is only dropped.
            if (!(entry instanceof Map<?, ?> entryMap)) {
                throw new IllegalArgumentException("Invalid nested filter condition.");
            }
            SqlPredicate nested = buildNode(entryMap, allowedColumns);
            // Empty children are skipped so no empty parentheses appear, and each child's
            // parameters are appended right after its fragment so placeholder order holds.
            if (!nested.isEmpty()) {
                sqlParts.add("(" + nested.sql() + ")");
                parameters.addAll(nested.parameters());
            }
        }

        if (sqlParts.isEmpty()) {
            return SqlPredicate.empty();
        }

        // Each child stays in parentheses so precedence survives nesting; OR over a = 1 and b IN
        // [2, 3] gives ("a" = ?) OR ("b" IN (?, ?)) with parameters [1, 2, 3].
        return new SqlPredicate(String.join(" " + logic + " ", sqlParts), Collections.unmodifiableList(parameters));
    }

    private SqlPredicate buildColumnPredicate(Map<?, ?> node, Set<String> allowedColumns) {
        String column = stringValue(node.get("column"));
        if (!allowedColumns.contains(column)) {
            throw new IllegalArgumentException("Unknown table column in filter: " + column);
        }

        String quotedColumn = quoteIdentifier(column);
        // Operators are case-insensitive; blank or NOOP adds no condition, and an unknown name
        // throws.
        String operator = stringValue(node.get("operator")).toUpperCase(Locale.ROOT);
        Object value = node.get("value");
        return switch (operator) {
            case "", "NOOP" -> SqlPredicate.empty();
            case "EQUAL" -> nullableComparison(quotedColumn, "=", value);
            case "NOT_EQUAL" -> nullableComparison(quotedColumn, "<>", value);
            case "LESS_THAN" -> comparison(quotedColumn, "<", value);
            case "LESS_THAN_OR_EQUAL" -> comparison(quotedColumn, "<=", value);
            case "GREATER_THAN" -> comparison(quotedColumn, ">", value);
            case "GREATER_THAN_OR_EQUAL" -> comparison(quotedColumn, ">=", value);
            case "LIKE" -> stringPattern(quotedColumn, "LIKE", value, false);
            case "NOT_LIKE" -> stringPattern(quotedColumn, "NOT LIKE", value, false);
            case "LIKE_ANY" -> anyPattern(quotedColumn, values(value), false, false);
            case "NOT_LIKE_ANY" -> anyPattern(quotedColumn, values(value), false, true);
            case "CONTAINS" -> stringPattern(quotedColumn, "LIKE", value, true);
            case "NOT_CONTAINS" -> stringPattern(quotedColumn, "NOT LIKE", value, true);
            case "CONTAINS_ANY" -> anyPattern(quotedColumn, values(value), true, false);
            case "NOT_CONTAINS_ANY" -> anyPattern(quotedColumn, values(value), true, true);
            // EMPTY counts both NULL and values whose text form is the empty string; NOT_EMPTY is
            // its exact complement.
            case "EMPTY" -> new SqlPredicate("(" + quotedColumn + " IS NULL OR CAST(" + quotedColumn + " AS VARCHAR) = '')", List.of());
            case "NOT_EMPTY" -> new SqlPredicate("(" + quotedColumn + " IS NOT NULL AND CAST(" + quotedColumn + " AS VARCHAR) <> '')", List.of());
            case "IN" -> inPredicate(quotedColumn, values(value), false);
            case "NOT_IN" -> inPredicate(quotedColumn, values(value), true);
            default -> throw new IllegalArgumentException("Unsupported filter operator: " + operator);
        };
    }

    private SqlPredicate nullableComparison(String quotedColumn, String sqlOperator, Object value) {
        // Comparing with a bound NULL matches no row in SQL, so EQUAL and NOT_EQUAL with null
        // become IS NULL and IS NOT NULL.
        if (value == null) {
            return switch (sqlOperator) {
                case "=" -> new SqlPredicate(quotedColumn + " IS NULL", List.of());
                case "<>" -> new SqlPredicate(quotedColumn + " IS NOT NULL", List.of());
                default -> comparison(quotedColumn, sqlOperator, null);
            };
        }
        return comparison(quotedColumn, sqlOperator, value);
    }

    private SqlPredicate comparison(String quotedColumn, String sqlOperator, Object value) {
        // singletonList accepts a null value where List.of would throw, so LESS_THAN with null
        // builds a comparison that matches no row.
        return new SqlPredicate(quotedColumn + " " + sqlOperator + " ?", Collections.singletonList(value));
    }

    private SqlPredicate stringPattern(String quotedColumn, String sqlOperator, Object value, boolean containsLiteral) {
        // Both sides are lowercased, so matching ignores case. For LIKE the user's % and _ stay
        // wildcards; for CONTAINS they are escaped with ~ and the text is wrapped in %, so 5%_a
        // becomes %5~%~_a%.
        String sql = "LOWER(CAST(" + quotedColumn + " AS VARCHAR)) " + sqlOperator + " LOWER(?)";
        String pattern = String.valueOf(value == null ? "" : value);
        if (containsLiteral) {
            pattern = "%" + escapeLikePattern(pattern) + "%";
            sql += " ESCAPE '~'";
        }
        return new SqlPredicate(sql, List.of(pattern));
    }

    private SqlPredicate anyPattern(String quotedColumn, List<Object> rawValues, boolean containsLiteral, boolean negated) {
        // An empty list matches no row for the positive forms and every row for the negated forms.
        if (rawValues.isEmpty()) {
            return new SqlPredicate(negated ? "TRUE" : "FALSE", List.of());
        }
        List<String> sqlParts = new ArrayList<>();
        List<Object> parameters = new ArrayList<>();
        for (Object value : rawValues) {
            SqlPredicate predicate = stringPattern(quotedColumn, negated ? "NOT LIKE" : "LIKE", value, containsLiteral);
            sqlParts.add("(" + predicate.sql() + ")");
            parameters.addAll(predicate.parameters());
        }
        // Negated patterns join with AND, so a row must match none of them; positive ones join
        // with OR, so any one suffices.
        return new SqlPredicate(String.join(negated ? " AND " : " OR ", sqlParts), List.copyOf(parameters));
    }

    private SqlPredicate inPredicate(String quotedColumn, List<Object> values, boolean negated) {
        // Same empty-list rule as anyPattern.
        if (values.isEmpty()) {
            return new SqlPredicate(negated ? "TRUE" : "FALSE", List.of());
        }
        // One ? per value; [1, 2, 3] gives "c" IN (?, ?, ?) with the values as parameters.
        String placeholders = String.join(", ", values.stream().map(ignored -> "?").toList());
        return new SqlPredicate(quotedColumn + (negated ? " NOT" : "") + " IN (" + placeholders + ")", Collections.unmodifiableList(values));
    }

    /**
     * Normalizes a value into a list: null gives none, collections are copied, arrays (primitive
     * ones too) are read element by element, and a single scalar becomes one item, so IN 5 works
     * like IN [5].
     */
    private List<Object> values(Object value) {
        if (value == null) {
            return List.of();
        }
        if (value instanceof Collection<?> collection) {
            return new ArrayList<>(collection);
        }
        if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            List<Object> values = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                values.add(Array.get(value, i));
            }
            return values;
        }
        return List.of(value);
    }

    /**
     * Null maps to an empty string, so a missing operator becomes blank and adds no condition.
     */
    private String stringValue(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private String escapeLikePattern(String value) {
        // The tilde is doubled first so the escapes added next are not escaped again; a~b becomes
        // a~~b.
        return value.replace("~", "~~")
                .replace("%", "~%")
                .replace("_", "~_");
    }

    /**
     * Wraps the name in double quotes and doubles any inner quote, so my"col becomes "my""col".
     */
    static String quoteIdentifier(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
