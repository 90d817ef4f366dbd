/*
 * One distinct value and its row count; setters return this for chaining.
 */
package net.ralvoria.browser.model;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ResponseDistinctValueEntry {
    private Object value;
    private long count;
}
