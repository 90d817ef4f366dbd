package am.ralvoria.dto.orchestrator;

/**
 * Presigned URL together with its expiry time.
 */
public record PresignedUrlResponse(
        String url,
        long expiresAt
) {}
