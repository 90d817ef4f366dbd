/*
 * The four value kinds a response record field can take.
 */
package net.ralvoria.browser.model;

public enum ResponseRecordFieldType {
    STRING, INTEGER, BOOLEAN, FLOAT
}
