/*
 * Snapshot of a sample job: identifiers, pipeline type and name, status, error message, retry
 * count, output paths, timestamps and an optional result view URL.
 */
package am.ralvoria.dto.orchestrator;

import jakarta.annotation.Nullable;

import java.time.Instant;
import java.util.Map;

public record SampleJobDto(
    String publicId,
    String primarySamplePublicId,
    String pipelineType,
    String pipeline,
    SampleJobStatus status,
    @Nullable String errorMessage,
    int retryCount,
    @Nullable Map<String, String> outputPaths,
    @Nullable Instant createdAt,
    @Nullable Instant updatedAt,
    @Nullable Instant statusCheckedAt,
    @Nullable String resultViewUrl
) {}
