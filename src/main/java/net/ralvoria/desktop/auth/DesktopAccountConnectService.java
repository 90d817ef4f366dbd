package net.ralvoria.desktop.auth;

import java.net.InetAddress;
import java.time.Instant;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.EnvironmentService;

import org.springframework.stereotype.Component;

import tools.jackson.databind.JsonNode;

/**
 * Drives the GeneBeam "device authorization" handshake on behalf of the desktop app.
 *
 * <p>Holds a single in-flight pending flow. {@link #start()} fires the start call to GeneBeam,
 * returns the verification URL and user code, and arms a {@code deviceCode}; each
 * {@link #status()} call polls the token endpoint at the GeneBeam-supplied interval and translates
 * the outcome into a coarse status the frontend can render.
 *
 * <p>On a successful exchange the new api key is stored via {@link EnvironmentService#login}.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class DesktopAccountConnectService {

    private static final String CLIENT_ID = "ralvoria-desktop";

    private final RalvoRiaClient ralvoRiaClient;
    private final EnvironmentService environmentService;

    // Single in-flight flow storage. Cleared on success, denial, expiry or error, and overwritten
    // by a new start() call.
    private String deviceCode;
    private String host;
    private Instant expiresAt;
    private Instant lastPolledAt;
    private int intervalSeconds;

    /**
     * Synchronized with status() so the stored flow fields always change together; a new start()
     * replaces any earlier flow, whose device code is then never polled again.
     */
    public synchronized DesktopConnectStartResponse start() {
        // Snapshot the host now so the polling step keeps talking to the same one the user just
        // approved against, even if EnvironmentService.setHost is flipped mid-flight.
        String effectiveHost = environmentService.getHost();

        JsonNode response = ralvoRiaClient.startDeviceAuthorization(
                effectiveHost,
                CLIENT_ID,
                resolveDeviceName());

        this.deviceCode = response.get("deviceCode").asText();
        this.host = effectiveHost;
        // Defaults apply when GeneBeam omits a field: poll every 5 seconds, expire after 900
        // seconds (15 minutes).
        this.intervalSeconds = response.path("interval").asInt(5);
        long expiresInSeconds = response.path("expiresIn").asInt(900);
        this.expiresAt = Instant.now().plusSeconds(expiresInSeconds);
        // Reset so the first status() after a new start polls at once instead of waiting out the
        // old interval.
        this.lastPolledAt = null;

        return new DesktopConnectStartResponse(
                response.get("userCode").asText(),
                response.get("verificationUri").asText(),
                response.get("verificationUriComplete").asText());
    }

    public synchronized DesktopConnectStatusResponse status() {
        if (deviceCode == null) {
            return DesktopConnectStatusResponse.idle();
        }

        Instant now = Instant.now();
        if (now.isAfter(expiresAt)) {
            clear();
            return new DesktopConnectStatusResponse("expired", null, null);
        }

        // Example: interval 5, last poll at 10:00:00, a request at 10:00:03 answers "pending"
        // without a network call; from 10:00:05 on it polls again.
        if (lastPolledAt != null && lastPolledAt.plusSeconds(intervalSeconds).isAfter(now)) {
            // Below the advertised polling interval — short-circuit to avoid hammering GeneBeam
            // when the frontend polls faster than the server allows.
            return new DesktopConnectStatusResponse("pending", null, null);
        }
        // Recorded before the call, so a poll that throws still counts toward the interval.
        this.lastPolledAt = now;

        JsonNode tokenResponse = ralvoRiaClient.pollDeviceToken(host, deviceCode);
        // No "error" field means success; any error string is mapped by the switch below.
        String error = tokenResponse.path("error").asText(null);
        if (error == null) {
            String login = tokenResponse.path("login").asText(null);
            String apiKey = tokenResponse.path("apiKey").asText(null);
            if (login == null || apiKey == null) {
                // The response body is not logged: it may still carry the api key.
                log.error("Device-token response missing login/apiKey (host={})", host);
                clear();
                return new DesktopConnectStatusResponse("error", null, null);
            }
            // Uses the host snapshotted at start(), so the key is stored against the host that
            // issued it.
            environmentService.login(login, apiKey, host, true);
            clear();
            return new DesktopConnectStatusResponse("connected", login, null);
        }

        return switch (error) {
            // Both keep the flow armed; slow_down does not lengthen intervalSeconds here.
            case "authorization_pending", "slow_down" ->
                    new DesktopConnectStatusResponse("pending", null, null);
            case "access_denied" -> {
                clear();
                yield new DesktopConnectStatusResponse("denied", null, null);
            }
            case "expired_token" -> {
                clear();
                yield new DesktopConnectStatusResponse("expired", null, null);
            }
            case "api_key_limit_reached" -> {
                clear();
                yield new DesktopConnectStatusResponse(
                        "error", null, "api_key_limit_reached");
            }
            // Any unknown error ends the flow so later polls report idle rather than retrying.
            default -> {
                log.warn("Unexpected device-token error from GeneBeam: {}", error);
                clear();
                yield new DesktopConnectStatusResponse("error", null, null);
            }
        };
    }

    /**
     * intervalSeconds is left as is; start() always overwrites it before it is read again.
     */
    private void clear() {
        this.deviceCode = null;
        this.host = null;
        this.expiresAt = null;
        this.lastPolledAt = null;
    }

    /**
     * Returns null when the local host name cannot be resolved; start() still proceeds with a null
     * device name.
     */
    private String resolveDeviceName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return null;
        }
    }
}
