/*
 * Sends a batch of variants to a remote annotation service over HTTP and returns the annotated
 * variants, with Spring Retry around each call. Two public entry points share one request builder.
 * One binds the response to VariantsAnnotatedPublicCarrier and returns its typed variant list; the
 * other keeps the response as a Jackson tree and returns the raw "variants" array. The shared
 * builder turns HTTP 429 into TooManyRequestsException and every other 4xx into
 * InvalidRequestException; these two are excluded from retry, while any other exception is retried
 * for up to four attempts in total. When retrying stops, the @Recover method whose return type
 * matches the entry point rethrows or wraps the final exception.
 */
package net.ralvoria.remote;

import am.ralvoria.annotation.model.VariantsAnnotatedPublicCarrier;
import am.ralvoria.dto.variant.VariantsAnnotateRequest;
import am.ralvoria.utils.variant.id.GenomeVersion;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.VcfAnnotationArguments;
import net.ralvoria.exception.InvalidRequestException;
import net.ralvoria.exception.TooManyRequestsException;
import net.ralvoria.variant.VariantAnnotatedPublicCarrier;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ProblemDetail;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Recover;
import org.springframework.retry.annotation.Retryable;
import org.springframework.retry.support.RetrySynchronizationManager;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.UnknownContentTypeException;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

/**
 * Retry and recovery only take effect when the entry points are called through the Spring bean
 * proxy; a call from inside this class skips them.
 */
@Component
@Slf4j
public class VariantsAnnotationServiceRemote {
    
    /**
     * Parses error response bodies into ProblemDetail inside the status handlers; successful
     * bodies are converted by the RestClient.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    // Retry delays in ms. Defaults = 15s,120s,300s.
    // Override via `variants.retry.delays=20000,60000,120000`.
    @Value("${variants.retry.delays:15000,120000,300000}")
    private long[] retryDelays;

    // 4 attempts; maxDelay caps each individual wait at 300s.
    // ex. Delays: 15s, 120s, 300s, then give up
    @Retryable(retryFor = Exception.class, noRetryFor = {TooManyRequestsException.class, InvalidRequestException.class}, maxAttempts = 4, backoff = @Backoff(delay = 15000L, multiplier = 8.0, maxDelay = 300000))
    public List<VariantAnnotatedPublicCarrier> annotateVariantsWithRetry(RestClient restClient, URI annotationServiceUri, VcfAnnotationArguments arguments, String login, String apiKey, VariantsAnnotateRequest variantsAnnotateRequest, GenomeVersion genome) {
        // The same arguments, including the same request object, are sent again on every attempt.
        return performAnnotation(
            restClient, annotationServiceUri, arguments, login, apiKey, 
            variantsAnnotateRequest, 
            genome);
    }
    
    /**
     * Spring Retry calls this after the last failed attempt, and also at once for the excluded
     * exceptions. It is paired with annotateVariantsWithRetry because its return type and trailing
     * parameters match that method.
     */
    @Recover
    public List<VariantAnnotatedPublicCarrier> recover(Exception ex, RestClient restClient, URI annotationServiceUri, VcfAnnotationArguments arguments, String login, String apiKey, VariantsAnnotateRequest variantsAnnotateRequest, GenomeVersion genome) {
        // TooManyRequestsException and InvalidRequestException arrive here on their first
        // occurrence, so callers can still catch them by type.
        if (ex instanceof TooManyRequestsException || ex instanceof InvalidRequestException) {
            // Non-retryable exceptions are rethrown as-is instead of being wrapped.
            log.warn("Rethrowing non-retryable exception without generic wrapping: {}", ex.getMessage());
            throw (RuntimeException) ex;
        }
        // Anything else means all four attempts failed; the last cause is kept inside the wrapping
        // RuntimeException.
        log.error("All retry attempts exhausted. Final error: ", ex); 
        throw new RuntimeException("Annotation service unavailable after retries", ex);
    }

    /**
     * Same retry policy as the typed entry point, so the same waits of 15s, 120s and 300s apply.
     */
    @Retryable(retryFor = Exception.class, noRetryFor = {TooManyRequestsException.class, InvalidRequestException.class}, maxAttempts = 4, backoff = @Backoff(delay = 15000L, multiplier = 8.0, maxDelay = 300000))
    public ArrayNode annotateVariantsAsTreeWithRetry(RestClient restClient, URI annotationServiceUri, VcfAnnotationArguments arguments, String login, String apiKey, VariantsAnnotateRequest variantsAnnotateRequest, GenomeVersion genome) {
        return performAnnotationAsTree(
            restClient, annotationServiceUri, arguments, login, apiKey,
            variantsAnnotateRequest,
            genome);
    }

    /**
     * Paired with annotateVariantsAsTreeWithRetry by its ArrayNode return type; it rethrows or
     * wraps just as recover does.
     */
    @Recover
    public ArrayNode recoverAsTree(Exception ex, RestClient restClient, URI annotationServiceUri, VcfAnnotationArguments arguments, String login, String apiKey, VariantsAnnotateRequest variantsAnnotateRequest, GenomeVersion genome) {
        if (ex instanceof TooManyRequestsException || ex instanceof InvalidRequestException) {
            log.warn("Rethrowing non-retryable exception without generic wrapping: {}", ex.getMessage());
            throw (RuntimeException) ex;
        }
        log.error("All retry attempts exhausted. Final error: ", ex);
        throw new RuntimeException("Annotation service unavailable after retries", ex);
    }

    private RestClient.ResponseSpec sendAnnotateRequest(RestClient restClient, URI annotationServiceUri, VcfAnnotationArguments arguments, String login, String apiKey, VariantsAnnotateRequest variantsAnnotateRequest, GenomeVersion genome) {
        // Scheme, host, port and path come from annotationServiceUri, and the switches in
        // arguments become query parameters; allGenes is always true. Custom annotations ["a","b"]
        // are sent as "a,b", and an empty list is sent as an empty value. Without a login, the
        // Basic value goes under a header named "dummy", so no Authorization header is set.
        return restClient
                .post()
                .uri(builder -> builder
                        .host(annotationServiceUri.getHost())
                        .path("/" + annotationServiceUri.getPath())
                        .port(annotationServiceUri.getPort())
                        .scheme(annotationServiceUri.getScheme())
                        .queryParam("useRefseq", arguments.isUseRefseq())
                        .queryParam("useEnsembl", arguments.isUseEnsembl())
                        .queryParam("omitAcmg", arguments.isOmitAcmg())
                        .queryParam("omitCsq", arguments.isOmitCsq())
                        .queryParam("omitBasic", arguments.isOmitBasic())
                        .queryParam("omitAdvanced", arguments.isOmitAdvanced())
                        .queryParam("omitNormalization", arguments.isOmitNormalization())
                        .queryParam("customAnnotations", arguments.getCustomAnnotations().stream().collect(Collectors.joining(",")))
                        .queryParam("genome", genome)
                        .queryParam("allGenes", true)
                        .build())
                .header(login != null ? HttpHeaders.AUTHORIZATION : "dummy",
                    "Basic " + RalvoRiaClient.encodeCredentials(login != null ? login : "", apiKey != null ? apiKey : ""))
                .body(variantsAnnotateRequest)
                .retrieve()
                .onStatus(status -> status.isSameCodeAs(HttpStatusCode.valueOf(429)), (req, resp) -> {
                    // On a 429 the body is expected to be ProblemDetail JSON; an empty or non-JSON
                    // body leaves the detail null, and the 429 is still not retried.
                    String detail = null;
                    // Jackson 3 exceptions are unchecked, so catching RuntimeException covers a
                    // body that fails to parse.
                    try {
                        detail = objectMapper.readValue(resp.getBody(), ProblemDetail.class).getDetail();
                    } catch (RuntimeException e) {
                        log.debug("Could not parse error body: {}", e.getMessage());
                    }
                    log.warn("429 received: " + detail);
                    // Thrown from the handler, this surfaces from the body(...) call in the
                    // perform methods and ends retrying at once.
                    throw new TooManyRequestsException(detail);
                })
                .onStatus(status -> status.is4xxClientError() && !status.isSameCodeAs(HttpStatusCode.valueOf(429)), (req, resp) -> {
                    // Every other 4xx becomes InvalidRequestException, which is not retried. 5xx
                    // responses are left to the RestClient default and are retried.
                    // An empty or non-JSON body keeps the generic detail.
                    String detail = "Invalid request";
                    try {
                        ProblemDetail pd = objectMapper.readValue(resp.getBody(), ProblemDetail.class);
                        // A ProblemDetail without a detail field keeps the generic text, so a bare
                        // 404 gives "Invalid request".
                        if (pd != null && pd.getDetail() != null) {
                            detail = pd.getDetail();
                        }
                    } catch (RuntimeException e) {
                        log.debug("Could not parse error body: {}", e.getMessage());
                    }
                    log.warn("Invalid request ({}): {}", resp.getStatusCode(), detail);
                    throw new InvalidRequestException(detail);
                });
    }

    /**
     * Typed path: binds the whole response, logs any server message and returns the variant list.
     * Each catch logs and then rethrows the same exception, so the retry policy, not this method,
     * decides whether another attempt follows.
     */
    private List<VariantAnnotatedPublicCarrier> performAnnotation(RestClient restClient, URI annotationServiceUri, VcfAnnotationArguments arguments, String login, String apiKey, VariantsAnnotateRequest variantsAnnotateRequest, GenomeVersion genome) {
        try {
            VariantsAnnotatedPublicCarrier response = sendAnnotateRequest(restClient, annotationServiceUri, arguments, login, apiKey, variantsAnnotateRequest, genome)
                .body(VariantsAnnotatedPublicCarrier.class);
            if (response.getMessage() != null) {
                log.info("Annotator returned message: " + response.getMessage());
            }
            return response.getVariants();
        } catch (UnknownContentTypeException e) {
            // Raised when no converter matches the response's content type; the raw body is logged
            // to show what the server actually sent.
            log.warn("Retry attempt failed due to UnknownContentTypeException: {}. ", e.getMessage());
            log.error("Body: " + e.getResponseBodyAsString());
            // The retry count is 0 during the first attempt, so the logged number starts at 1 and
            // reaches 4 on the last attempt.
            int attempt = RetrySynchronizationManager.getContext().getRetryCount();
            log.info("This is attempt #{}", attempt + 1);
            throw e;
        } catch (TooManyRequestsException e) {
            log.warn("Too many requests done. Please log in (use API key) or increase your Account Plan. https://docs.ralvoria.net/docs/api/api-account");
            throw e;
        } catch (InvalidRequestException e) {
            log.warn("Invalid request rejected by server: {}", e.getMessage());
            throw e;
        } catch (Exception e) {
            log.warn("Retry attempt failed due to exception: {}", e.getMessage());
            int attempt = RetrySynchronizationManager.getContext().getRetryCount();
            log.info("This is attempt #{}", attempt + 1);
            throw e;
        }
    }

    /**
     * Tree path: reads the response as an ObjectNode, keeping every field of each variant as the
     * server sent it without binding to a Java type.
     */
    private ArrayNode performAnnotationAsTree(RestClient restClient, URI annotationServiceUri, VcfAnnotationArguments arguments, String login, String apiKey, VariantsAnnotateRequest variantsAnnotateRequest, GenomeVersion genome) {
        try {
            ObjectNode response = sendAnnotateRequest(restClient, annotationServiceUri, arguments, login, apiKey, variantsAnnotateRequest, genome)
                .body(ObjectNode.class);
            JsonNode messageNode = response.get("message");
            // Both a missing "message" key and a JSON null are skipped.
            if (messageNode != null && !messageNode.isNull()) {
                log.info("Annotator returned message: " + messageNode.asText());
            }
            JsonNode variantsNode = response.get("variants");
            // A missing or non-array "variants", such as an object or null, raises a
            // RuntimeException. The generic catch below rethrows it, and the retry rule treats it
            // as retryable.
            if (!(variantsNode instanceof ArrayNode array)) {
                throw new RuntimeException("FATAL: Annotator response had no 'variants' array");
            }
            return array;
        } catch (UnknownContentTypeException e) {
            log.warn("Retry attempt failed due to UnknownContentTypeException: {}. ", e.getMessage());
            log.error("Body: " + e.getResponseBodyAsString());
            int attempt = RetrySynchronizationManager.getContext().getRetryCount();
            log.info("This is attempt #{}", attempt + 1);
            throw e;
        } catch (TooManyRequestsException e) {
            log.warn("Too many requests done. Please log in (use API key) or increase your Account Plan. https://docs.ralvoria.net/docs/api/api-account");
            throw e;
        } catch (InvalidRequestException e) {
            log.warn("Invalid request rejected by server: {}", e.getMessage());
            throw e;
        } catch (Exception e) {
            log.warn("Retry attempt failed due to exception: {}", e.getMessage());
            int attempt = RetrySynchronizationManager.getContext().getRetryCount();
            log.info("This is attempt #{}", attempt + 1);
            throw e;
        }
    }
}
