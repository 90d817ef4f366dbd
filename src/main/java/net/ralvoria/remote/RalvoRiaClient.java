/*
 * Sends HTTP requests to a remote annotation service and decodes the JSON replies, covering
 * variant annotation (handed to VariantsAnnotationServiceRemote, which retries), VCF headers, CNV
 * annotation, database descriptions, organizations, variant lists, an identity check and a device
 * authorization flow. Most calls use the injected RestClient, while custom annotations and CNVs go
 * through a RalvoRiaClientHelper proxy that is built on each call for a given host.
 * EnvironmentService is the shared source of the default host, login and API key, which several
 * requests send as HTTP Basic credentials built by encodeCredentials. When no login is configured,
 * those calls send the value under a header named dummy instead of Authorization.
 */
package net.ralvoria.remote;

import am.ralvoria.dto.CustomFieldCarrier;
import am.ralvoria.dto.VariantPositionCarrier;
import am.ralvoria.dto.VcfHeaderDto;
import am.ralvoria.dto.variant.VariantQuery;
import am.ralvoria.dto.variant.VariantSpdi;
import am.ralvoria.dto.variant.VariantsAnnotateRequest;
import am.ralvoria.utils.variant.id.GenomeVersion;

import io.micrometer.common.lang.Nullable;

import jakarta.validation.constraints.NotNull;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.helper.VcfAnnotationArguments;
import net.ralvoria.cnv.CnvQuery;
import net.ralvoria.cnv.CnvsAnnotatedPublicCarrier;
import net.ralvoria.model.hub.AnnotationDatabaseEntityCarrier;
import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.service.ApiConverter;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.variant.VariantAnnotatedPublicCarrier;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.UnknownContentTypeException;
import org.springframework.web.client.support.RestClientAdapter;
import org.springframework.web.service.invoker.HttpServiceProxyFactory;
import org.springframework.web.util.UriComponentsBuilder;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ArrayNode;

/**
 * Lombok generates a constructor over the four final fields in declaration order, and Spring fills
 * it by injection.
 */
@RequiredArgsConstructor
@Component
@Slf4j
public class RalvoRiaClient {
    private final RestClient restClient;
    /**
     * Performs the retrying annotation requests for both annotate and annotateAsTree.
     */
    private final VariantsAnnotationServiceRemote variantsAnnotationServiceRemote;
    /**
     * Maps each VariantPositionCarrier to a VariantQuery when the annotate request is built.
     */
    private final ApiConverter apiConverter;
    /**
     * Supplies the default host, login and API key whenever a caller does not pass its own.
     */
    private final EnvironmentService environmentService;

    private static final String GB_REQUESTS_HEADER = "gb-requests";
    private static final long RETRY_NUMBER = 1;

    /**
     * Builds a new RestClient with the given host as base URL, unrelated to the injected one, and
     * lets HttpServiceProxyFactory generate an implementation of the annotated interface. Nothing
     * is cached, so each call creates a fresh client and proxy.
     */
    private RalvoRiaClientHelper buildRalvoriaClientHelper(String host) {
        RestClient restClient = RestClient.builder().baseUrl(host).build();
        RestClientAdapter restClientAdapter = RestClientAdapter.create(restClient);
        HttpServiceProxyFactory factory = HttpServiceProxyFactory.builderFor(restClientAdapter).build();
        return factory.createClient(RalvoRiaClientHelper.class);
    }

    /**
     * Derives the endpoint from the given URL and returns the decoded header list, or null on any
     * failure other than an interrupt, so callers must handle a null result.
     */
    public List<VcfHeaderDto> vcfHeader(URL url) throws InterruptedException {
        try {
            url.getAuthority();

            // Example: if host is "http://my.example.com:8080", some path "/something", this will create 'host' field: "my.example.com"
            String hostOnly = url.getHost();

            // getPort gives -1 when the URL names no port, and the URI constructor then omits the
            // port so the scheme default applies.
            int port = url.getPort();

            URI uri = new URI(url.getProtocol(), null, hostOnly, port, url.getPath() + "/api-internal/v1/vcf-header", null, null);

            if (environmentService.getLogin() != null) {
                // TODO: setup auth
                log.debug("TODO Setting auth headers");
            }

            // The anonymous ParameterizedTypeReference keeps the generic List<VcfHeaderDto> type,
            // so the JSON elements are decoded as VcfHeaderDto rather than maps.
            List<VcfHeaderDto> body = restClient.get()
                    .uri(uri)
                    .header(environmentService.getLogin() != null ? HttpHeaders.AUTHORIZATION : "dummy",
                            "Basic " + encodeCredentials(environmentService.getLogin(), environmentService.getApiKey()))
                    .retrieve()
                    .body(new ParameterizedTypeReference<>() {
                    });
            return body;
        } catch (Exception e) {
            log.error("Error when trying to get ", e);
            // Only an InterruptedException is rethrown, while every other failure, HTTP errors
            // included, is logged and turned into a null return.
            if (e instanceof InterruptedException ie) {
                throw ie;
            }
            return null;
        }
    }

    /**
     * Joins both values with a colon and Base64-encodes the bytes of the platform default charset;
     * for example ann and k1 give ann:k1, which encodes to YW5uOmsx. A null argument becomes the
     * text null through string concatenation.
     */
    public static String encodeCredentials(String username, String password) {
        String credentials = username + ":" + password;
        return Base64.getEncoder().encodeToString(credentials.getBytes());
    }

    /**
     * Bundles the request, target URI and credentials so that both annotate variants share one
     * builder.
     */
    private record AnnotateRequestContext(VariantsAnnotateRequest request, URI uri, String user, String password) {}

    /**
     * URISyntaxException from building the context is thrown before the try, so it is not logged
     * here. When the reply cannot be converted for its content type, the raw body is logged as
     * well, and every failure is rethrown unchanged.
     */
    public List<VariantAnnotatedPublicCarrier> annotate(List<VariantPositionCarrier> vcps, VcfAnnotationArguments arguments, @NotNull GenomeVersion genome) throws URISyntaxException {
        AnnotateRequestContext ctx = buildAnnotateRequestContext(vcps, arguments);

        try {
            return variantsAnnotationServiceRemote.annotateVariantsWithRetry(
                    restClient, ctx.uri(), arguments, ctx.user(), ctx.password(), ctx.request(), genome
            );
        } catch (UnknownContentTypeException e) {
            log.error("Error when trying to annotate", e);
            log.error("Body: " + e.getResponseBodyAsString());
            throw e;
        } catch (Exception e) {
            log.error("Error when trying to annotate", e);
            throw e;
        }
    }

    /**
     * Same flow as annotate, but the reply is kept as a raw JSON array instead of being mapped to
     * carriers, and error handling is identical.
     */
    public ArrayNode annotateAsTree(List<VariantPositionCarrier> vcps, VcfAnnotationArguments arguments, @NotNull GenomeVersion genome) throws URISyntaxException {
        AnnotateRequestContext ctx = buildAnnotateRequestContext(vcps, arguments);

        try {
            return variantsAnnotationServiceRemote.annotateVariantsAsTreeWithRetry(
                    restClient, ctx.uri(), arguments, ctx.user(), ctx.password(), ctx.request(), genome
            );
        } catch (UnknownContentTypeException e) {
            log.error("Error when trying to annotate", e);
            log.error("Body: " + e.getResponseBodyAsString());
            throw e;
        } catch (Exception e) {
            log.error("Error when trying to annotate", e);
            throw e;
        }
    }

    /**
     * Converts the carriers in list order, so an empty list yields a request with no queries.
     */
    private AnnotateRequestContext buildAnnotateRequestContext(List<VariantPositionCarrier> vcps, VcfAnnotationArguments arguments) throws URISyntaxException {
        VariantsAnnotateRequest variantsAnnotateRequest = new VariantsAnnotateRequest();
        List<VariantQuery> variantQueries = vcps.stream()
                .map(apiConverter::toVariantQuery)
                .toList();
        variantsAnnotateRequest.setQueries(variantQueries);
        variantsAnnotateRequest.setAcmgConfig(arguments.getAcmgCriteriaConfig());

        URI uri = new URI(arguments.getHost() + arguments.getEndpoint());

        String user = arguments.getUsername();
        String password = arguments.getApiKey();
        // The argument credentials are used only as a complete pair; if either one is missing,
        // both come from the environment, so a username given without a key is dropped.
        if (user == null || password == null) {
            user = environmentService.getLogin();
            password = environmentService.getApiKey();
        }
        return new AnnotateRequestContext(variantsAnnotateRequest, uri, user, password);
    }

    /**
     * Falls back to the environment credentials when either value is null, then sends Basic auth
     * and returns the reply as a JSON tree.
     */
    public JsonNode whoami(String host, String endpoint, @Nullable String user, @Nullable String apiKey) throws URISyntaxException {
        URI uri = new URI(host + endpoint);

        if (user == null || apiKey == null) {
            user = environmentService.getLogin();
            apiKey = environmentService.getApiKey();
        }

        JsonNode ret = restClient.get()
                .uri(builder -> {
                    // Only the scheme, host, port and path of the parsed URI are copied, so any
                    // query in endpoint is not sent.
                    return builder
                            .host(uri.getHost())
                            .scheme(uri.getScheme())
                            .port(uri.getPort())
                            .path(uri.getPath())
                            .build();
                })
                .header(user != null ? HttpHeaders.AUTHORIZATION : "dummy",
                        "Basic " + encodeCredentials(user != null ? user : "", apiKey != null ? apiKey : ""))
                .retrieve()
                .body(JsonNode.class);
        // If the user is still null, the header is named dummy and the encoded value is built from
        // empty strings, so a null user and key give ":" and thus Og==.
        return ret;
    }

    /**
     * Sends no authorization header, because the interface method declares none.
     */
    public List<CustomFieldCarrier> customAnnotationsList(String host) {
        return buildRalvoriaClientHelper(host).customAnnotationsList();
    }

    public AnnotationDatabaseEntityCarrier describeRemote(AnnotationDatabaseIdentifier adi) {
        // Owner, name and version are inserted into the path as they are, taken from the
        // identifier in that order.
        String hostAndPath = environmentService.getHost() + "/api-public/v1/hub/owner/" + adi.getOwner() + "/name/" + adi.getName() + "/version/" + adi.getVersion();
        URI uri = UriComponentsBuilder.fromUriString(hostAndPath).build().toUri();

        try {
            return restClient.get()
                    .uri(uri)
                    .header(environmentService.getLogin() != null ? HttpHeaders.AUTHORIZATION : "dummy",
                            "Basic " + encodeCredentials(environmentService.getLogin(), environmentService.getApiKey()))
                    .retrieve()
                    .body(AnnotationDatabaseEntityCarrier.class);
        } catch (Exception e) {
            // Logs the full URI before rethrowing, so the caller still gets the original
            // exception.
            log.error("Error when trying to describe annotation database, host: " + uri, e);
            throw e;
        }
    }

    /**
     * Always uses the environment's host and credentials, and sends them under the Authorization
     * name even with no login, since the interface fixes that header name.
     */
    public CnvsAnnotatedPublicCarrier annotateCnvs(List<CnvQuery> cnvQueries, GenomeVersion genome, boolean omitAcmg, boolean omitImportantRegions) {
        String host = environmentService.getHost();
        String authHeader = "Basic " + encodeCredentials(environmentService.getLogin(), environmentService.getApiKey());
        // Logs the host and login but not the API key.
        log.info("I will ask " + host + " with login " + environmentService.getLogin());
        return buildRalvoriaClientHelper(host).annotateCnvs(
                cnvQueries, genome, omitAcmg, omitImportantRegions, authHeader
        );
    }

    /**
     * Starts the device flow without any credentials; the LinkedHashMap keeps clientId before
     * deviceName in the JSON body, and an error status throws from retrieve.
     */
    public JsonNode startDeviceAuthorization(String host, String clientId, String deviceName) {
        URI uri = UriComponentsBuilder.fromUriString(host + "/api-public/v1/oauth/device/code").build().toUri();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("clientId", clientId);
        body.put("deviceName", deviceName);

        return restClient.post()
                .uri(uri)
                .body(body)
                .retrieve()
                .body(JsonNode.class);
    }

    /**
     * A 400 reply is not thrown but returned as its JSON body, so callers read pending or failed
     * states from the same tree as success. Other error statuses propagate, and Map.of throws
     * NullPointerException for a null deviceCode.
     */
    public JsonNode pollDeviceToken(String host, String deviceCode) {
        URI uri = UriComponentsBuilder.fromUriString(host + "/api-public/v1/oauth/device/token").build().toUri();

        try {
            return restClient.post()
                    .uri(uri)
                    .body(Map.of("deviceCode", deviceCode))
                    .retrieve()
                    .body(JsonNode.class);
        } catch (HttpClientErrorException.BadRequest e) {
            return e.getResponseBodyAs(JsonNode.class);
        }
    }

    /**
     * The element type comes from the return type through the type reference, so each entry is
     * decoded as an Organization; errors propagate without logging.
     */
    public List<Organization> listOrganizations() {
        String host = environmentService.getHost();
        URI uri = UriComponentsBuilder.fromUriString(host + "/api-public/v1/organization").build().toUri();

        return restClient.get()
                .uri(uri)
                .header(environmentService.getLogin() != null ? HttpHeaders.AUTHORIZATION : "dummy",
                        "Basic " + encodeCredentials(environmentService.getLogin(), environmentService.getApiKey()))
                .retrieve()
                .body(new ParameterizedTypeReference<>() {});
    }

    public List<VariantSpdi> getAllVariantSpdidsFromVariantsListRemote(String variantsListIdentifier, GenomeVersion genomeVersion) {
        String host = environmentService.getHost();
        String path = "/api-public/v1/variants-lists/spdis";
        // The list identifier and genome version travel as query parameters instead of in the
        // path.
        URI uri = UriComponentsBuilder.fromUriString(host + path)
                .queryParam("identifier", variantsListIdentifier)
                .queryParam("genomeVersion", genomeVersion)
                .build()
                .toUri();

        try {
            return restClient.get()
                    .uri(uri)
                    .header(environmentService.getLogin() != null ? HttpHeaders.AUTHORIZATION : "dummy",
                            "Basic " + encodeCredentials(environmentService.getLogin(), environmentService.getApiKey()))
                    .retrieve()
                    .body(new ParameterizedTypeReference<>() {});
        } catch (HttpClientErrorException e) {
            // 404 and 403 get an extra log line with the login, URI and request values, but every
            // client error is rethrown either way, and server errors are not caught here.
            if (e.getStatusCode().value() == 404 || e.getStatusCode().value() == 403) {
                log.error("Problem fetching VariantSpdi list: status {}. login: '{}', uri: '{}', identifier: '{}', genomeVersion: '{}'",
                        e.getStatusCode().value(),
                        environmentService.getLogin(),
                        uri,
                        variantsListIdentifier,
                        genomeVersion
                );
            }
            throw e;
        }
    }
}
