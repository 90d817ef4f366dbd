package net.ralvoria.service;

import com.github.zafarkhaja.semver.Version;

import java.time.Duration;
import java.util.Map;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

/**
 * Service for checking the application version against the latest release on GitHub.
 */
@Slf4j
@Service
public class GitHubVersionCheckService {

    private final String repoOwner;
    private final String repoName;
    private final String currentVersion;
    @Setter
    @Value("${github.api.base-url:https://api.github.com}")
    private String apiBaseUrl = "https://api.github.com";

    /**
     * All three values come from configuration. The current version must parse as SemVer, or every
     * comparison below falls back to "no newer version".
     */
    public GitHubVersionCheckService(
            @Value("${github.repo.owner}") String repoOwner,
            @Value("${github.repo.name}") String repoName,
            @Value("${application.version}") String currentVersion) {
        this.repoOwner = repoOwner;
        this.repoName = repoName;
        this.currentVersion = currentVersion;
    }

    /**
     * Checks if a new version is available on GitHub
     * @return true if a newer version exists, false otherwise
     */
    public boolean isNewVersionAvailable() {
        // Null means the fetch failed, and that counts the same as being up to date.
        String latestVersion = fetchLatestReleaseVersion();
        
        if (latestVersion != null) {
            try {
                // Parse current and latest versions using Semver
                Version current = Version.parse(currentVersion);
                Version latest = Version.parse(latestVersion);
                
                // Compare using SemVer rules (properly handles pre-release versions)
                return latest.isHigherThan(current);
            } catch (Exception e) {
                // A tag that is not valid SemVer (for example "release-2") lands here. It is
                // logged only at debug level so a failed check never disturbs normal output.
                log.debug("Failed to parse version numbers: current={}, latest={}", currentVersion, latestVersion, e);
                return false;
            }
        }
        
        return false;
    }
    
    /**
     * Fetches the version number from the latest release on GitHub
     * @return the latest release version, or null if it couldn't be fetched
     */
    public String fetchLatestReleaseVersion() {
        // Create a RestClient with short timeouts
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        // A one-second limit each for connecting and for reading bounds how long an unreachable
        // API can delay the caller. The client is built anew on every call.
        factory.setConnectTimeout(Duration.ofSeconds(1));
        factory.setReadTimeout(Duration.ofSeconds(1));
        RestClient restClientWithTimeout = RestClient.builder()
            .requestFactory(factory)
            .build();
            
        var releasesUrl = String.format("%s/repos/%s/%s/releases/latest", apiBaseUrl, repoOwner, repoName);
        
        try {
            // Read the response as a generic map
            Map<String, Object> response = restClientWithTimeout.get()
                    .uri(releasesUrl)
                    .retrieve()
                    .body(Map.class);
            
            // An empty body or a non-string tag_name throws here (a null response or a bad cast),
            // and the catch below turns that into null.
            String tag = (String) response.get("tag_name");
            
            // If tag starts with 'v', remove it to get just the version number
            return tag != null && tag.startsWith("v") ? tag.substring(1) : tag;
        } catch (Exception e) {
            log.debug("Failed to fetch the latest release version from {}: {}", releasesUrl, e.getMessage());
            
            // Return null when an error occurs (network issues, API limits, repo not found)
            return null;
        }
    }
    
    /**
     * Checks for updates and returns an appropriate message for display or logging
     * @return a message string about version availability or about why the check failed
     */
    public String checkVersionOnStartup() {
        // The current version is logged before any network call, so it appears even when the check
        // fails.
        log.info("RalvoRia Client version: {}", currentVersion);
        
        try {
            String latestVersion = fetchLatestReleaseVersion();
            if (latestVersion == null) {
                return "Could not check for newer versions (network issue or API limit)";
            }
            
            try {
                // Parse current and latest versions using Semver
                Version current = Version.parse(currentVersion);
                Version latest = Version.parse(latestVersion);
                
                // Compare using SemVer rules (properly handles pre-release versions)
                if (latest.isHigherThan(current)) {
                    // The download link is built from the same owner and name that were used for
                    // the API call.
                    return String.format(
                        "⚠️ A newer version %s is available! You are using version %s. 🚀\n" +
                        "Visit 👉 https://github.com/%s/%s/releases to download the latest version.",
                        latestVersion, currentVersion, repoOwner, repoName
                    );
                } else {
                    return "You are using the latest version of RalvoRia Client";
                }
            } catch (Exception e) {
                log.debug("Failed to parse version numbers: current={}, latest={}", currentVersion, latestVersion, e);
                return "Version check completed, but could not compare versions";
            }
        } catch (Exception e) {
            return String.format("Could not check for newer versions: %s", e.getMessage());
        }
    }
}
