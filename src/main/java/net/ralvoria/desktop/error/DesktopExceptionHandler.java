package net.ralvoria.desktop.error;

import java.util.LinkedHashMap;
import java.util.Map;

import net.ralvoria.desktop.table.core.ExportRowLimitExceededException;

import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.server.ResponseStatusException;

/**
 * Turns the exceptions desktop controllers throw into JSON answers shaped like the token filter's
 * ({@code {"error": "..."}}). The content type is set on each answer because export endpoints set
 * their file type before the exception is thrown.
 */
@RestControllerAdvice
public class DesktopExceptionHandler {

    /** Unknown ids, bad input and not-ready imports. */
    @ExceptionHandler(IllegalArgumentException.class)
    public ResponseEntity<Map<String, Object>> illegalArgument(IllegalArgumentException e) {
        // Any IllegalArgumentException from a desktop controller becomes a 400 answer with its
        // message.
        return error(HttpStatus.BAD_REQUEST, e.getMessage(), Map.of());
    }

    @ExceptionHandler(ResponseStatusException.class)
    public ResponseEntity<Map<String, Object>> responseStatus(ResponseStatusException e) {
        // The exception's own status is kept; a missing reason becomes "error": null.
        return error(e.getStatusCode(), e.getReason(), Map.of());
    }

    /** An export over the row limit; the caller may narrow the filter or retry with force=true. */
    @ExceptionHandler(ExportRowLimitExceededException.class)
    public ResponseEntity<Map<String, Object>> exportRowLimitExceeded(ExportRowLimitExceededException e) {
        // This answers with 422 and adds the counts, e.g. {"error": "...", "rowCount": 250000,
        // "maxRows": 100000}.
        return error(HttpStatus.UNPROCESSABLE_CONTENT, e.getMessage(),
                Map.of("rowCount", e.rowCount(), "maxRows", e.maxRows()));
    }

    private static ResponseEntity<Map<String, Object>> error(HttpStatusCode status, String message,
                                                             Map<String, Object> details) {
        // A LinkedHashMap keeps "error" first in the JSON and accepts a null message, which Map.of
        // would reject.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", message);
        // Detail keys are added after "error", so a detail named "error" would replace the
        // message.
        body.putAll(details);
        return ResponseEntity.status(status).contentType(MediaType.APPLICATION_JSON).body(body);
    }
}
