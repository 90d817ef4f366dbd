/*
 * Serves the desktop environment settings over HTTP. A GET reports the configured host and the
 * data, cache, temp and logs directories as strings. A POST checks a new host URL, passes it to
 * the environment service and answers with a fresh GET result. The controller keeps no state of
 * its own, so every value is read from EnvironmentService on each call.
 */
package net.ralvoria.desktop.settings;

import java.net.URI;
import java.net.URISyntaxException;

import lombok.RequiredArgsConstructor;

import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.service.EnvironmentService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class DesktopEnvironmentController {

    private final EnvironmentService environmentService;

    @GetMapping("/api-x/v1/desktop/environment")
    public DesktopEnvironmentResponse get() {
        RalvoRiaPathsProperties paths = environmentService.getRalvoRiaPathsProperties();
        // The cache, temp and logs directories are sent as null when unset, while the data
        // directory is always converted with toString.
        return new DesktopEnvironmentResponse(
                environmentService.getHost(),
                environmentService.getDataDir().toString(),
                paths.getCacheDir() == null ? null : paths.getCacheDir().toString(),
                paths.getTempDir() == null ? null : paths.getTempDir().toString(),
                paths.getLogsDir() == null ? null : paths.getLogsDir().toString()
        );
    }

    @PostMapping("/api-x/v1/desktop/environment")
    public DesktopEnvironmentResponse updateHost(@RequestBody UpdateHostRequest request) {
        String host = validateHost(request.host());
        environmentService.updateHost(host, true);
        // Reads the values back after the update, so the response shows what the service now
        // holds.
        return get();
    }

    private String validateHost(String host) {
        if (StringUtils.isBlank(host)) {
            throw new IllegalArgumentException("Host cannot be blank");
        }
        URI uri;
        try {
            uri = new URI(host.trim());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Not a valid URL: " + host);
        }
        if (!("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            throw new IllegalArgumentException("URL must start with http:// or https://: " + host);
        }
        if (StringUtils.isBlank(uri.getHost())) {
            throw new IllegalArgumentException("Not a valid URL: " + host);
        }
        return host.trim();
    }
}
