/*
 * Wraps the remote endpoints used to upload sample input files, attach art files, create samples,
 * list a sample's files and upload or list managed files. A multipart upload is three steps:
 * initiateUpload, then uploadPart once per byte range of the local file, then completeUpload with
 * the list of parts. uploadPart sends a bare PUT through its own Apache HttpClient to the URL it
 * is given, with no Authorization header. The other calls go through RestClient, and
 * raiseFileUploadException turns any error status into an exception. Server errors become
 * FileUploadServerException and other errors become FileUploadException, which the retry rules
 * treat differently.
 */
package net.ralvoria.remote.sample;

import am.ralvoria.dto.upload.CompleteUploadRequest;
import am.ralvoria.dto.upload.InitiateUploadRequest;
import am.ralvoria.dto.upload.InitiateUploadResponse;
import am.ralvoria.dto.upload.UploadPartDetail;
import am.ralvoria.dto.upload.UploadType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.SeekableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.exception.FileUploadException;
import net.ralvoria.exception.FileUploadServerException;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.EnvironmentService;

import org.apache.commons.io.input.BoundedInputStream;
import org.apache.hc.client5.http.classic.methods.HttpPut;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.HttpClientResponseHandler;
import org.apache.hc.core5.http.io.entity.InputStreamEntity;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClient;
import org.springframework.web.util.UriComponentsBuilder;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

/**
 * Spring component that talks to the RalvoRia public API for sample uploads, art files, sample
 * creation and managed files. Every request sends Basic credentials read from EnvironmentService
 * at call time, so a changed login or key applies to the next call.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class GeneBeamSampleClient {

    /**
     * Each path is appended to the host that EnvironmentService returns on every call; RestClient
     * URI-template expansion fills the {samplePublicId} placeholder in ART_PATH.
     */
    private static final String INITIATE_PATH  = "/api-public/v2/s3/initiate-upload";
    private static final String COMPLETE_PATH  = "/api-public/v2/s3/complete-upload";
    private static final String LIST_FILES_PATH = "/api-public/v1/analyses/files";
    private static final String ART_PATH       = "/api-public/v2/files/sample/{samplePublicId}/art";
    private static final String CREATE_PATH    = "/api-public/v1/analyze";
    private static final String MANAGED_FILES_PATH = "/api-public/v1/managed-files";

    private final RestClient  restClient;
    private final EnvironmentService environmentService;
    /**
     * Used only to parse error response bodies in extractErrorDetail.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * One client per component instance, shared by every uploadPart call and used for nothing
     * else.
     */
    private final CloseableHttpClient httpClient = HttpClients.createDefault();

    /**
     * Allows at most 3 attempts, waiting 2000 ms after the first failure and 4000 ms after the
     * second. Network failures and 5xx responses are retried; FileUploadException, which covers
     * 4xx and other non-5xx errors, fails at once.
     */
    @Retryable(
            retryFor  = {IOException.class, ResourceAccessException.class, FileUploadServerException.class},
            noRetryFor = FileUploadException.class,
            maxAttempts = 3,
            backoff = @Backoff(delay = 2000, multiplier = 2)
    )
    public InitiateUploadResponse initiateUpload(String samplePublicId,
                                                 String fileName,
                                                 long   fileSize,
                                                 boolean force) {
        // Marks the upload as SAMPLE_INPUT and ties it to the sample through the analysisId
        // metadata; Map.of rejects a null samplePublicId with a NullPointerException before any
        // request is sent.
        InitiateUploadRequest req = new InitiateUploadRequest();
        req.setFileName(fileName);
        req.setFileSize(fileSize);
        req.setForce(force);
        req.setUploadType(UploadType.SAMPLE_INPUT);
        req.setMetadata(Map.of("analysisId", samplePublicId));
        return restClient.post()
                .uri(environmentService.getHost() + INITIATE_PATH)
                .header("Authorization", authHeader())
                .body(req)
                .retrieve()
                .onStatus(HttpStatusCode::isError, this::raiseFileUploadException)
                .body(InitiateUploadResponse.class);
    }

    /**
     * Only IOException is retried, and that includes the one the handler throws for any non-200
     * status, so 4xx part responses are retried too. Each attempt reopens the file and seeks
     * again, so the body restarts at offset.
     */
    @Retryable(
            retryFor    = IOException.class,
            maxAttempts = 3,
            backoff     = @Backoff(delay = 2000, multiplier = 2)
    )
    public String uploadPart(String url, Path file, long offset, long length) throws IOException {
        HttpPut request = new HttpPut(url);
        request.setHeader("Content-Type", "application/octet-stream");
        // The channel must stay open until execute has sent the body, which is why the call sits
        // inside the try-with-resources block.
        try (SeekableByteChannel channel = Files.newByteChannel(file, StandardOpenOption.READ)) {
            // Seeking, then capping the stream at length, sends exactly bytes [offset,
            // offset+length). For example, offset 10485760 and length 5242880 send bytes 10485760
            // through 15728639.
            channel.position(offset);
            InputStream partStream = BoundedInputStream.builder()
                    .setInputStream(Channels.newInputStream(channel))
                    .setMaxCount(length)
                    .get();
            // Passing the known length sends a fixed Content-Length rather than a chunked body.
            request.setEntity(new InputStreamEntity(partStream, length, ContentType.APPLICATION_OCTET_STREAM));
            // Only status 200 counts as success; 201, 204 and the rest all raise IOException.
            HttpClientResponseHandler<String> handler = response -> {
                if (response.getCode() != 200) {
                    throw new IOException("Part upload failed with response code: " + response.getCode());
                }
                // The ETag header value is returned as the server sent it, or "" when the header
                // is absent.
                var etag = response.getFirstHeader("ETag");
                return etag == null ? "" : etag.getValue();
            };
            return httpClient.execute(request, handler);
        }
    }

    @Retryable(
            retryFor    = {IOException.class, ResourceAccessException.class, FileUploadServerException.class},
            noRetryFor  = FileUploadException.class,
            maxAttempts = 3,
            backoff     = @Backoff(delay = 2000, multiplier = 2)
    )
    public void completeUpload(String samplePublicId, String key, String uploadId,
                               List<UploadPartDetail> parts) {
        CompleteUploadRequest req = new CompleteUploadRequest();
        req.setKey(key);
        // A null uploadId is sent as an empty string rather than omitted.
        req.setUploadId(uploadId == null ? "" : uploadId);
        req.setParts(parts);
        req.setUploadType(UploadType.SAMPLE_INPUT);
        req.setMetadata(Map.of("analysisId", samplePublicId));
        // The response body is discarded; success means only that no error status came back.
        restClient.post()
                .uri(environmentService.getHost() + COMPLETE_PATH)
                .header("Authorization", authHeader())
                .body(req)
                .retrieve()
                .onStatus(HttpStatusCode::isError, this::raiseFileUploadException)
                .toBodilessEntity();
    }

    @Retryable(
            retryFor    = {IOException.class, ResourceAccessException.class, FileUploadServerException.class},
            noRetryFor  = FileUploadException.class,
            maxAttempts = 3,
            backoff     = @Backoff(delay = 2000, multiplier = 2)
    )
    public void uploadArt(String samplePublicId, Path file) {
        // The multipart body has a single "file" part. FileSystemResource reads the file when the
        // request is written, so each retry reads it again.
        var body = new LinkedMultiValueMap<String, Object>();
        body.add("file", new FileSystemResource(file));
        restClient.post()
                .uri(environmentService.getHost() + ART_PATH, samplePublicId)
                .header("Authorization", authHeader())
                .body(body)
                .retrieve()
                .onStatus(HttpStatusCode::isError, this::raiseFileUploadException)
                .toBodilessEntity();
    }

    @Retryable(
            retryFor    = {IOException.class, ResourceAccessException.class, FileUploadServerException.class},
            noRetryFor  = FileUploadException.class,
            maxAttempts = 3,
            backoff     = @Backoff(delay = 2000, multiplier = 2)
    )
    public SampleSummary createSample(CreateSampleRequest request) {
        // The caller's request object is sent as the JSON body unchanged, and the response is
        // mapped to SampleSummary.
        return restClient.post()
                .uri(environmentService.getHost() + CREATE_PATH)
                .header("Authorization", authHeader())
                .body(request)
                .retrieve()
                .onStatus(HttpStatusCode::isError, this::raiseFileUploadException)
                .body(SampleSummary.class);
    }

    @Retryable(
            retryFor    = {IOException.class, ResourceAccessException.class, FileUploadServerException.class},
            noRetryFor  = FileUploadException.class,
            maxAttempts = 3,
            backoff     = @Backoff(delay = 2000, multiplier = 2)
    )
    public List<ManagedFile> listManagedFiles(Integer organizationId, ManagedFileType fileType) {
        // fileType is always added as a query parameter, while organizationId is added only when
        // it is non-null.
        var builder = UriComponentsBuilder.fromUriString(environmentService.getHost() 
                + MANAGED_FILES_PATH)
                .queryParam("fileType", fileType);
        if (organizationId != null) {
            builder.queryParam("organizationId", organizationId);
        }
        // The ParameterizedTypeReference keeps the List<ManagedFile> element type, which a plain
        // class literal would lose.
        return restClient.get()
                .uri(builder.build().toUri())
                .header("Authorization", authHeader())
                .retrieve()
                .onStatus(HttpStatusCode::isError, this::raiseFileUploadException)
                .body(new ParameterizedTypeReference<List<ManagedFile>>() {});
    }

    @Retryable(
            retryFor    = {IOException.class, ResourceAccessException.class, FileUploadServerException.class},
            noRetryFor  = FileUploadException.class,
            maxAttempts = 3,
            backoff     = @Backoff(delay = 2000, multiplier = 2)
    )
    public ManagedFile uploadManagedFile(Integer organizationId, ManagedFileType fileType, Path file) {
        // The form always carries the file and fileType parts; organizationId is added only when
        // it is non-null.
        var body = new LinkedMultiValueMap<String, Object>();
        body.add("file", new FileSystemResource(file));
        body.add("fileType", fileType);
        if (organizationId != null) {
            body.add("organizationId", organizationId);
        }
        return restClient.post()
                .uri(environmentService.getHost() + MANAGED_FILES_PATH)
                .header("Authorization", authHeader())
                .body(body)
                .retrieve()
                .onStatus(HttpStatusCode::isError, this::raiseFileUploadException)
                .body(ManagedFile.class);
    }

    public SampleFilesCarrier listFiles(String samplePublicId) {
        return restClient.get()
                .uri(environmentService.getHost() + LIST_FILES_PATH + "?id={samplePublicId}", samplePublicId)
                .header("Authorization", authHeader())
                .retrieve()
                .onStatus(HttpStatusCode::isError, this::raiseFileUploadException)
                .body(SampleFilesCarrier.class);
    }

    /**
     * Uses the same ART_PATH as uploadArt but with GET, and makes a single attempt.
     */
    public List<FileInformation> listArtFiles(String samplePublicId) {
        return restClient.get()
                .uri(environmentService.getHost() + ART_PATH, samplePublicId)
                .header("Authorization", authHeader())
                .retrieve()
                .onStatus(HttpStatusCode::isError, this::raiseFileUploadException)
                .body(new ParameterizedTypeReference<List<FileInformation>>() {});
    }

    /**
     * The credentials are read again and encoded on every request.
     */
    private String authHeader() {
        return "Basic " + RalvoRiaClient.encodeCredentials(
                environmentService.getLogin(), environmentService.getApiKey());
    }

    /**
     * Reads the whole error body as UTF-8. A JSON detail gives "status: detail", for example 404
     * with {"error":"not found"} gives "404: not found". Otherwise the message is "Request
     * rejected: " plus the status, and a non-blank body is appended after a dash, shortened to 300
     * characters.
     */
    private void raiseFileUploadException(HttpRequest request, ClientHttpResponse response) throws IOException {
        HttpStatusCode status = response.getStatusCode();
        String bodyText = new String(response.getBody().readAllBytes(), StandardCharsets.UTF_8);
        String detail = extractErrorDetail(bodyText);
        String message = detail != null
                ? status.value() + ": " + detail
                : "Request rejected: " + status + (bodyText.isBlank() ? "" : " — " + truncate(bodyText, 300));
        // The 5xx split decides whether the retry rules try again (FileUploadServerException) or
        // give up at once (FileUploadException).
        if (status.is5xxServerError()) {
            throw new FileUploadServerException(message);
        } else {
            throw new FileUploadException(message);
        }
    }

    /**
     * Returns null for a blank body, for text that is not JSON, or when none of the keys holds a
     * non-null value.
     */
    private String extractErrorDetail(String bodyText) {
        if (bodyText.isBlank()) return null;
        try {
            JsonNode tree = objectMapper.readTree(bodyText);
            // Keys are checked in a fixed order, so {"message":"a","error":"b"} yields "b".
            for (String key : List.of("error", "detail", "message")) {
                if (tree.hasNonNull(key)) {
                    return tree.get(key).asText();
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Trims the text, collapses each run of whitespace to one space, then cuts it. A 350-character
     * body becomes its first 300 characters plus "...", 303 in all.
     */
    private String truncate(String s, int max) {
        String trimmed = s.strip().replaceAll("\\s+", " ");
        return trimmed.length() > max ? trimmed.substring(0, max) + "..." : trimmed;
    }
}
