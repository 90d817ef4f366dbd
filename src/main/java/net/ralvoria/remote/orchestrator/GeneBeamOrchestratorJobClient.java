/*
 * Calls a remote job API at the host given by EnvironmentService. It submits annotate jobs, reads
 * and cancels a job, lists a job's result files and gets a presigned link for one file. Every call
 * sends Basic credentials read from EnvironmentService at call time. Any 4xx or 5xx response goes
 * through raiseOrchestratorJobException: a 5xx becomes OrchestratorJobServerException and other
 * error statuses become OrchestratorJobException. The retry rules list the first for retry, along
 * with I/O and connection failures, and exclude the second. Each method makes at most three
 * attempts, waiting 2s and then 4s between them.
 */
package net.ralvoria.remote.orchestrator;

import am.ralvoria.dto.orchestrator.AnnotateJobFields;
import am.ralvoria.dto.orchestrator.JobResultFilesDto;
import am.ralvoria.dto.orchestrator.PresignedUrlResponse;
import am.ralvoria.dto.orchestrator.SampleJobDto;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.exception.OrchestratorJobException;
import net.ralvoria.exception.OrchestratorJobServerException;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.EnvironmentService;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClient;
import org.springframework.web.util.UriUtils;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

/**
 * Client for /api-public/v1/orchestrator/jobs.
 * Only Basic Auth is supported at this time (login + apiKey).
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class GeneBeamOrchestratorJobClient {

    private static final String JOBS_PATH = "/api-public/v1/orchestrator/jobs";

    private final RestClient restClient;

    private final EnvironmentService environmentService;

    /**
     * Parses error bodies only; successful bodies are converted by the RestClient.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Retryable(
            retryFor = {IOException.class, ResourceAccessException.class, OrchestratorJobServerException.class},
            noRetryFor = OrchestratorJobException.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 2000, multiplier = 2)
    )
    public SampleJobDto submitAnnotateJob(String samplePublicId, String inputArtFile) {
        // Builds the JSON body by hand as {"job":{...},"resources":null}. The "inputArtFile" key
        // is left out when it is null, while "resources" is always put in the map with a null
        // value.
        var fields = new AnnotateJobFields()
                .setSamplePublicId(samplePublicId)
                .setInputArtFile(inputArtFile);
        var job = new LinkedHashMap<String, Object>();
        job.put("type", "ANNOTATE");
        job.put("samplePublicId", fields.getSamplePublicId());
        if (fields.getInputArtFile() != null) {
            job.put("inputArtFile", fields.getInputArtFile());
        }
        var envelope = new LinkedHashMap<String, Object>();
        envelope.put("job", job);
        envelope.put("resources", null);
        return restClient.post()
                .uri(environmentService.getHost() + JOBS_PATH)
                .header(HttpHeaders.AUTHORIZATION, authHeader())
                .body(envelope)
                .retrieve()
                .onStatus(HttpStatusCode::isError, this::raiseOrchestratorJobException)
                .body(SampleJobDto.class);
    }

    @Retryable(
            retryFor = {IOException.class, ResourceAccessException.class, OrchestratorJobServerException.class},
            noRetryFor = OrchestratorJobException.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 2000, multiplier = 2)
    )
    public SampleJobDto getJob(String publicId) {
        return restClient.get()
                .uri(environmentService.getHost() + JOBS_PATH + "/{publicId}", publicId)
                .header(HttpHeaders.AUTHORIZATION, authHeader())
                .retrieve()
                .onStatus(HttpStatusCode::isError, this::raiseOrchestratorJobException)
                .body(SampleJobDto.class);
    }

    @Retryable(
            retryFor = {IOException.class, ResourceAccessException.class, OrchestratorJobServerException.class},
            noRetryFor = OrchestratorJobException.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 2000, multiplier = 2)
    )
    public void cancelJob(String publicId) {
        // Only the status matters here; a success body is discarded, while an error status still
        // goes through the shared handler.
        restClient.delete()
                .uri(environmentService.getHost() + JOBS_PATH + "/{publicId}", publicId)
                .header(HttpHeaders.AUTHORIZATION, authHeader())
                .retrieve()
                .onStatus(HttpStatusCode::isError, this::raiseOrchestratorJobException)
                .toBodilessEntity();
    }

    @Retryable(
            retryFor = {IOException.class, ResourceAccessException.class, OrchestratorJobServerException.class},
            noRetryFor = OrchestratorJobException.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 2000, multiplier = 2)
    )
    public JobResultFilesDto listJobFiles(String publicId) {
        return restClient.get()
                .uri(environmentService.getHost() + JOBS_PATH + "/{publicId}/files", publicId)
                .header(HttpHeaders.AUTHORIZATION, authHeader())
                .retrieve()
                .onStatus(HttpStatusCode::isError, this::raiseOrchestratorJobException)
                .body(JobResultFilesDto.class);
    }

    @Retryable(
            retryFor = {IOException.class, ResourceAccessException.class, OrchestratorJobServerException.class},
            noRetryFor = OrchestratorJobException.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 2000, multiplier = 2)
    )
    public PresignedUrlResponse presignJobFile(String publicId, String filepath, long durationSeconds) {
        // Each path piece is encoded on its own so "/" in filepath stays a separator while other
        // reserved characters are escaped; "out dir/a#b.vcf" becomes "out%20dir/a%23b.vcf".
        String encodedId = UriUtils.encodePathSegment(publicId, StandardCharsets.UTF_8);
        // The -1 limit keeps empty trailing pieces, so "a/" stays "a/" instead of losing its
        // slash.
        String encodedPath = Arrays.stream(filepath.split("/", -1))
                .map(seg -> UriUtils.encodePathSegment(seg, StandardCharsets.UTF_8))
                .collect(Collectors.joining("/"));
        // The address is assembled as one already-encoded string and passed as a URI object, so
        // the RestClient uses it as given.
        URI uri = URI.create(environmentService.getHost()
                + JOBS_PATH + "/" + encodedId + "/presign/" + encodedPath
                + "?durationSeconds=" + durationSeconds);
        return restClient.post()
                .uri(uri)
                .header(HttpHeaders.AUTHORIZATION, authHeader())
                .retrieve()
                .onStatus(HttpStatusCode::isError, this::raiseOrchestratorJobException)
                .body(PresignedUrlResponse.class);
    }

    private String authHeader() {
        return "Basic " + RalvoRiaClient.encodeCredentials(environmentService.getLogin(), environmentService.getApiKey());
    }

    /**
     * Reads the whole error body as UTF-8 and prefers a server-supplied detail. A 404 with
     * {"error":"not found"} gives "404: not found"; otherwise the message is "Request rejected: "
     * plus the status and up to 300 characters of the body.
     */
    private void raiseOrchestratorJobException(HttpRequest req, ClientHttpResponse resp) throws IOException {
        HttpStatusCode status = resp.getStatusCode();
        String bodyText = new String(resp.getBody().readAllBytes(), StandardCharsets.UTF_8);
        String serverDetail = extractErrorDetail(bodyText);
        String msg;
        if (serverDetail != null) {
            msg = status.value() + ": " + serverDetail;
        } else {
            msg = "Request rejected: " + status + (bodyText.isBlank() ? "" : " — " + truncate(bodyText, 300));
        }
        if (status.is5xxServerError()) {
            throw new OrchestratorJobServerException(msg);
        }
        throw new OrchestratorJobException(msg);
    }

    private String extractErrorDetail(String bodyText) {
        // Returns null for a blank or unparseable body and when none of the keys holds a non-null
        // value. Keys are tried in the order error, detail, message, so {"detail":"x","error":"y"}
        // yields "y".
        if (bodyText.isBlank()) return null;
        try {
            JsonNode node = objectMapper.readTree(bodyText);
            for (String key : List.of("error", "detail", "message")) {
                if (node.hasNonNull(key)) return node.get(key).asText();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private String truncate(String s, int max) {
        // Collapses every whitespace run to one space before cutting, so a 500-character body
        // becomes its first 300 characters plus "...".
        String trimmed = s.strip().replaceAll("\\s+", " ");
        return trimmed.length() > max ? trimmed.substring(0, max) + "..." : trimmed;
    }
}
