/*
 * Contract for sinks that take rows as column-to-value maps and are closed afterwards.
 */
package net.ralvoria.vcftable.writer;

import java.io.IOException;
import java.util.Map;

public interface DataframeWriter extends AutoCloseable {
    void write(Map<String, Object> dataset) throws IOException;
}
