package net.ralvoria.service;

import com.github.zafarkhaja.semver.Version;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Service to provide version information and check for updates. Compares the current application
 * version with the latest version available on GitHub.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class VersionService {

  @Value("${application.version}")
  private String currentVersion;

  private final GitHubVersionCheckService gitHubVersionCheckService;

  /**
   * Get the current version of the application.
   *
   * @return The current version string
   */
  public String getCurrentVersion() {
    return currentVersion;
  }

  /**
   * Check if a new version is available on GitHub.
   *
   * @return Boolean indicating whether a new version is available, or null if the check failed
   */
  public Boolean isNewVersionAvailable() {
    try {
      String latestVersion = gitHubVersionCheckService.fetchLatestReleaseVersion();
      // Null means the check could not be made, as distinct from false, which means the current
      // version is up to date.
      if (latestVersion == null) {
        return null; // Unable to check
      }

      // Both versions must be valid semantic versions; a value such as "v1.2" throws and the
      // result is null rather than false.
      Version current = Version.parse(currentVersion);
      Version latest = Version.parse(latestVersion);

      return latest.isHigherThan(current);
    } catch (Exception e) {
      // Only the message is logged, without the stack trace; callers see only null.
      log.error("Failed to check for update: " + e.getMessage());
      return null;
    }
  }

  /**
   * Get the latest version available on GitHub.
   *
   * @return The latest version string, or null if unable to fetch
   */
  public String getLatestVersion() {
    try {
      return gitHubVersionCheckService.fetchLatestReleaseVersion();
    } catch (Exception e) {
      log.error("Failed to fetch latest version: " + e.getMessage());
      return null;
    }
  }
}
