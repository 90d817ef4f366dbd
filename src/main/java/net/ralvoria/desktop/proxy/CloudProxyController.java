/*
 * Forwards selected requests from the local desktop backend to the cloud service and relays the
 * reply. proxy builds the upstream URI with upstreamUri, which strips the servlet context path,
 * checks the path against a prefix allow-list and appends it and the query to the normalized base
 * URI. Request headers pass a block-list before two client-identifying headers are added. Response
 * headers pass a second block-list before status, headers and body are returned. Paths not on the
 * allow-list give 404, and transport failures give 502.
 */
package net.ralvoria.desktop.proxy;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
public class CloudProxyController {
    /**
     * A path matches a prefix only when it equals the prefix or continues with '/'. So
     * '/api-x/gene/TP53' matches '/api-x/gene', while '/api-x/genesX' matches no entry.
     */
    private static final List<String> CLOUD_PATH_PREFIXES = List.of(
            "/api-x/variant",
            "/api-x/top-variants",
            "/api-x/top-variants-pages",
            "/api-x/gene",
            "/api-x/genesByPrefix",
            "/api-x/clinvar",
            "/api-x/pubmed",
            "/api-x/pubmed2",
            "/api-x/pubmed2-range",
            "/api-x/my-acmg",
            "/api-x/cnv",
            "/api-x/cbioportal",
            "/api-x/hgvs",
            "/api-x/hpo",
            "/api-x/hpo2",
            "/api-x/liftover",
            "/api-x/search",
            "/api-x/variants-in-samples",
            "/api-x/v1/genes",
            "/api-x/v1/transcripts/details",
            "/api-x/v1/transcripts/viewer-details",
            "/api-x/v1/uniprot",
            "/api-x/v1/reference-sequence",
            "/api-x/v1/convert",
            "/api-x/gene-panel-builder",
            "/api-public/v1/convert",
            "/genome/sequence",
            "/genome/overlapping-transcripts",
            "/genome/overlapping-clinvar-sv",
            "/genome/region-pathogenicity2",
            "/genome/region-known2",
            "/genome/af-position-summary",
            "/public-browser-data"
    );

    /**
     * Incoming names are compared in lower case. Beyond the hop-by-hop headers, the list drops
     * cookies, origin, referer and forwarding headers, and the X-RalvoRia names that
     * copyRequestHeaders sets itself, so a client cannot supply its own values for them. The JDK
     * HttpClient also rejects some of these names, such as host and content-length, when set
     * through header().
     */
    private static final Set<String> BLOCKED_REQUEST_HEADERS = Set.of(
            "host",
            "connection",
            "content-length",
            "transfer-encoding",
            "keep-alive",
            "proxy-authenticate",
            "proxy-authorization",
            "te",
            "trailer",
            "upgrade",
            "cookie",
            "set-cookie",
            "origin",
            "referer",
            "x-forwarded-for",
            "x-forwarded-host",
            "x-forwarded-proto",
            "x-ralvoria-client",
            "x-ralvoria-proxy",
            "x-ralvoria-desktop-token"
    );

    /**
     * Length and framing headers describe the upstream transfer, not the byte body sent back here.
     * Set-cookie and every CORS header are dropped, so cross-origin policy is never taken from the
     * cloud reply.
     */
    private static final Set<String> BLOCKED_RESPONSE_HEADERS = Set.of(
            "connection",
            "content-length",
            "transfer-encoding",
            "keep-alive",
            "proxy-authenticate",
            "proxy-authorization",
            "te",
            "trailer",
            "upgrade",
            "set-cookie",
            "access-control-allow-origin",
            "access-control-allow-credentials",
            "access-control-allow-headers",
            "access-control-allow-methods",
            "access-control-expose-headers",
            "access-control-max-age"
    );

    private final HttpClient httpClient;
    private final URI cloudBaseUri;

    @Autowired
    public CloudProxyController(@Value("${ralvoria.desktop.proxy.cloud-base-url:${ralvoria.host:https://api.cloud-host.example/cloud/}}") String cloudBaseUrl) {
        this(HttpClient.newBuilder()
                .followRedirects(HttpClient.Redirect.NORMAL)
                .build(), cloudBaseUrl);
    }

    /**
     * Package-private constructor that lets a caller supply its own HttpClient; a null client
     * fails at once with NullPointerException.
     */
    CloudProxyController(HttpClient httpClient, String cloudBaseUrl) {
        this.httpClient = Objects.requireNonNull(httpClient, "httpClient");
        this.cloudBaseUri = normalizeBaseUri(cloudBaseUrl);
    }

    /**
     * The mapping is wider than the allow-list; upstreamUri rejects unlisted paths with 404 before
     * any upstream call is made.
     */
    @RequestMapping(
            value = {
                    "/api-x",
                    "/api-x/**",
                    "/api-public",
                    "/api-public/**",
                    "/genome",
                    "/genome/**",
                    "/public-browser-data",
                    "/public-browser-data/**"
            },
            method = {
                    RequestMethod.GET,
                    RequestMethod.POST,
                    RequestMethod.PUT,
                    RequestMethod.PATCH,
                    RequestMethod.DELETE,
                    RequestMethod.OPTIONS,
                    RequestMethod.HEAD
            }
    )
    public ResponseEntity<byte[]> proxy(HttpServletRequest request,
                                        @RequestBody(required = false) byte[] body,
                                        @RequestHeader HttpHeaders incomingHeaders) {
        URI upstreamUri = upstreamUri(request.getRequestURI(), request.getContextPath(), request.getQueryString());
        HttpRequest.Builder upstreamRequest = HttpRequest.newBuilder(upstreamUri)
                .method(request.getMethod(), bodyPublisher(body));
        copyRequestHeaders(incomingHeaders, upstreamRequest);

        try {
            // send blocks the request thread until the whole upstream body is buffered as a byte
            // array.
            HttpResponse<byte[]> response = httpClient.send(
                    upstreamRequest.build(),
                    HttpResponse.BodyHandlers.ofByteArray()
            );
            HttpHeaders responseHeaders = new HttpHeaders();
            response.headers().map().forEach((name, values) -> {
                if (shouldForwardResponseHeader(name)) {
                    // Each header keeps its full value list, so repeated headers are relayed
                    // intact.
                    responseHeaders.put(name, values);
                }
            });
            // Upstream status codes, including 4xx and 5xx, are passed through unchanged rather
            // than raised as errors.
            return ResponseEntity.status(response.statusCode())
                    .headers(responseHeaders)
                    .body(response.body());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack still sees the
            // interruption.
            Thread.currentThread().interrupt();
            throw new ResponseStatusException(HttpStatus.BAD_GATEWAY, "Cloud proxy request interrupted", e);
        } catch (IOException e) {
            throw new ResponseStatusException(HttpStatus.BAD_GATEWAY, "Cloud proxy request failed", e);
        }
    }

    URI upstreamUri(String requestUri, String contextPath, String queryString) {
        String applicationPath = applicationPath(requestUri, contextPath);
        if (!shouldProxyPath(applicationPath)) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "Path is not proxied to RalvoRia cloud: " + requestUri);
        }
        StringBuilder uri = new StringBuilder(cloudBaseUri.toString()).append(applicationPath);
        // A null or blank query adds no '?'.
        if (queryString != null && !queryString.isBlank()) {
            uri.append('?').append(queryString);
        }
        return URI.create(uri.toString());
    }

    boolean shouldProxyPath(String applicationPath) {
        // Paths without a leading slash are refused. Prefix matching is case-sensitive.
        if (applicationPath == null || !applicationPath.startsWith("/")) {
            return false;
        }
        return CLOUD_PATH_PREFIXES.stream()
                .anyMatch(prefix -> applicationPath.equals(prefix) || applicationPath.startsWith(prefix + "/"));
    }

    boolean shouldForwardRequestHeader(String name) {
        // Null names are never forwarded. Lowercasing with Locale.ROOT makes 'Cookie' and 'COOKIE'
        // both hit the block-list.
        return name != null && !BLOCKED_REQUEST_HEADERS.contains(name.toLowerCase(Locale.ROOT));
    }

    boolean shouldForwardResponseHeader(String name) {
        return name != null && !BLOCKED_RESPONSE_HEADERS.contains(name.toLowerCase(Locale.ROOT));
    }

    private void copyRequestHeaders(HttpHeaders source, HttpRequest.Builder target) {
        source.forEach((name, values) -> {
            if (!shouldForwardRequestHeader(name)) {
                return;
            }
            // Each non-null value is added as its own header line, which keeps multi-valued
            // headers.
            values.stream()
                    .filter(Objects::nonNull)
                    .forEach(value -> target.header(name, value));
        });
        // Incoming copies of these two names were blocked above, so each is sent exactly once,
        // with these values.
        target.header("X-RalvoRia-Client", "desktop");
        target.header("X-RalvoRia-Proxy", "local-backend");
    }

    private HttpRequest.BodyPublisher bodyPublisher(byte[] body) {
        // A null body, as for a typical GET, is sent as noBody(); any array, even an empty one, is
        // sent as given.
        if (body == null) {
            return HttpRequest.BodyPublishers.noBody();
        }
        return HttpRequest.BodyPublishers.ofByteArray(body);
    }

    /**
     * Example with context '/app': URI '/app' gives '/', and '/app/genome/x' gives '/genome/x'.
     * '/appx/genome' is left as is because it lacks the '/app/' boundary. A result without a
     * leading slash gets one prepended.
     */
    private String applicationPath(String requestUri, String contextPath) {
        String path = requestUri == null ? "" : requestUri;
        if (contextPath != null && !contextPath.isBlank()) {
            if (path.equals(contextPath)) {
                path = "/";
            } else if (path.startsWith(contextPath + "/")) {
                path = path.substring(contextPath.length());
            }
        }
        return path.startsWith("/") ? path : "/" + path;
    }

    private static URI normalizeBaseUri(String cloudBaseUrl) {
        String value = cloudBaseUrl == null || cloudBaseUrl.isBlank()
                ? "https://api.cloud-host.example/cloud/"
                : cloudBaseUrl.trim();
        // Strip trailing slashes so request paths can be appended directly
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        return URI.create(value);
    }
}
