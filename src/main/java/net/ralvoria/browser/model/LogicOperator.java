/*
 * The two logical connectives, AND and OR, as plain constants.
 */
package net.ralvoria.browser.model;

public enum LogicOperator {
    AND, OR
}
