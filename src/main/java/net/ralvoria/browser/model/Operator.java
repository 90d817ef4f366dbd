/*
 * Filter operators, each carrying a symbol string. The six comparison constants also accept their
 * symbol as a Jackson JSON alias, so "<=" deserializes to LESS_THAN_OR_EQUAL as well as the
 * constant name. fromSqlSymbol maps a symbol back to its constant through a map built once at
 * class load.
 */
package net.ralvoria.browser.model;

import com.fasterxml.jackson.annotation.JsonAlias;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

@Getter
public enum Operator {
    @JsonAlias("=")
    EQUAL("="),
    @JsonAlias("<>")
    NOT_EQUAL("<>"),
    @JsonAlias("<")
	LESS_THAN("<"),
    @JsonAlias("<=")
	LESS_THAN_OR_EQUAL("<="),
    @JsonAlias(">")
	GREATER_THAN(">"),
    @JsonAlias(">=")
	GREATER_THAN_OR_EQUAL(">="),
	LIKE("LIKE"),
	LIKE_ANY("LIKE_ANY"),
	NOT_LIKE("NOT_LIKE"),
	NOT_LIKE_ANY("NOT_LIKE_ANY"),
    EMPTY("EMPTY"),
    IN("IN"),
	NOT_IN("NOT_IN"),
	CONTAINS("CONTAINS"),
	NOT_CONTAINS("NOT_CONTAINS"),
	CONTAINS_ANY("CONTAINS_ANY"),
	NOT_CONTAINS_ANY("NOT_CONTAINS_ANY"),
	NOT_EMPTY("NOT_EMPTY"),
	NOOP("NOOP");

    private final String sqlSymbol;

    Operator(String sqlSymbol) {
        this.sqlSymbol = sqlSymbol;
    }

    /**
     * Every symbol is distinct, so each operator round-trips through this map without overwrites.
     */
    private static final Map<String, Operator> SQL_SYMBOL_TO_OPERATOR_MAP = new HashMap<>();

    static {
        for (Operator operator : Operator.values()) {
            SQL_SYMBOL_TO_OPERATOR_MAP.put(operator.getSqlSymbol(), operator);
        }
    }

    /**
     * For example, "<>" gives NOT_EQUAL and "LIKE_ANY" gives LIKE_ANY, but "!=" throws
     * IllegalArgumentException.
     */
    public static Operator fromSqlSymbol(String sqlSymbol) {
        Operator operator = SQL_SYMBOL_TO_OPERATOR_MAP.get(sqlSymbol);
        if (operator == null) {
            throw new IllegalArgumentException("No Operator found for the given SQL symbol: " + sqlSymbol);
        }
        return operator;
    }
}
