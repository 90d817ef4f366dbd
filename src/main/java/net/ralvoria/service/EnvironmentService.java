package net.ralvoria.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.config.RalvoRiaPathsProperties;
import net.ralvoria.config.RalvoRiaProperties;
import net.ralvoria.service.model.ClientConfiguration;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Data
@Component
@Slf4j
public class EnvironmentService {

  private final RalvoRiaProperties ralvoRiaProperties;
  private final RalvoRiaPathsProperties ralvoRiaPathsProperties;
  private ClientConfiguration config = new ClientConfiguration();
  private static final Set<PosixFilePermission> CONFIG_FILE_PERMISSIONS = PosixFilePermissions.fromString("rw-------");

  public void login(String login, String apiKey, String host, boolean write) {
    login(login, apiKey, host, write, null);
  }

  public void login(String login, String apiKey, String host, boolean write, String configName) {
    config.setLogin(login);
    config.setApiKey(apiKey);
    config.setHost(host);
    try {
      if (write) {
        writeConfiguration(config, configName);
      }
    } catch (IOException e) {
      // A failed write is only logged; the credentials stay in memory for this run.
      log.error(
          "Could not write configuration. It's not a problem, but you will have to login again next time.");
    }
  }

  public void updateHost(String host, boolean write) {
    config.setHost(host);
    try {
      if (write) {
        writeConfiguration(config, null);
      }
    } catch (IOException e) {
      log.error(
          "Could not write configuration. It's not a problem, but you will have to set the host again next time.");
    }
  }

  public void logout(boolean write) {
    logout(write, null);
  }

  public void logout(boolean write, String configName) {
    // Logout clears login and apiKey and resets the host to the default cloud host.
    login(null, null, "https://api.ralvoria.net/cloud/", write, configName);
  }

  /**
   * The loaded or logged-in value comes first, then RalvoRiaProperties. An empty string counts as
   * unset, so the result is null rather than "".
   */
  public String getLogin() {
    var configLogin = config.getLogin();
    if (StringUtils.isNotEmpty(configLogin)) {
      return configLogin;
    }

    if (StringUtils.isNotEmpty(ralvoRiaProperties.getLogin())) {
      return ralvoRiaProperties.getLogin();
    }

    return null;
  }

  public String getApiKey() {
    var configApiKey = config.getApiKey();
    if (StringUtils.isNotEmpty(configApiKey)) {
      return configApiKey;
    }

    if (StringUtils.isNotEmpty(ralvoRiaProperties.getApiKey())) {
      return ralvoRiaProperties.getApiKey();
    }

    return null;
  }

  public String getHost() {
    var configHost = config.getHost();
    if (StringUtils.isNotEmpty(configHost)) {
      return configHost;
    }

    if (StringUtils.isNotEmpty(ralvoRiaProperties.getHost())) {
      return ralvoRiaProperties.getHost();
    }

    // With nothing configured, the default cloud host is used.
    return "https://api.ralvoria.net/cloud/";
  }

  public EnvironmentService(RalvoRiaProperties ralvoRiaProperties, RalvoRiaPathsProperties ralvoRiaPathsProperties) {
    this.ralvoRiaProperties = ralvoRiaProperties;
    this.ralvoRiaPathsProperties = ralvoRiaPathsProperties;
    // Resolved outside the try so the error message below can name the directory.
    Path dir = getMainDir();
    try {
      Path annotations = getAnnotationsDir();
      
      if (!Files.exists(dir)) {
        Files.createDirectories(dir);
      }
      if (!Files.exists(annotations)) {
        Files.createDirectories(annotations);
      }
      
      // Check for RALVORIA_PROFILE environment variable
      String configName = ralvoRiaProperties.getProfile();
      // A profile that was asked for by name must load: any failure, including a name rejected by
      // validateConfigurationName, ends the process with status 1. A missing default ralvoria.conf
      // is ignored and the service starts with an empty configuration.
      try {
        if (configName != null && !configName.trim().isEmpty()) {
          log.info("Loading configuration from RALVORIA_PROFILE: {}", configName);
          loadConfiguration(configName.trim());
        } else {
          loadConfiguration();
        }
      } catch (Exception e) {
        if (configName != null && !configName.trim().isEmpty()) {
          log.error("Failed to load configuration '{}' specified by RALVORIA_PROFILE environment variable", configName);
          log.error("Configuration file does not exist or cannot be read");
          System.exit(1);
        }
        // If no specific config was requested, ignore missing default config file
      }
      
      // Override with RalvoRiaProperties if they are set (highest priority)
      if (ralvoRiaProperties.getLogin() != null && !ralvoRiaProperties.getLogin().isEmpty()) {
        config.setLogin(ralvoRiaProperties.getLogin());
      }
      if (ralvoRiaProperties.getApiKey() != null && !ralvoRiaProperties.getApiKey().isEmpty()) {
        config.setApiKey(ralvoRiaProperties.getApiKey());
      }
      if (ralvoRiaProperties.getHost() != null && !ralvoRiaProperties.getHost().isEmpty()) {
        config.setHost(ralvoRiaProperties.getHost());
      }

    } catch (Exception e) {
      log.error(
          "Could not create storage directory: " + dir.toString()
              + " . Let app read/write to this directory.", e);
    }
  }

  /**
   * Get the main configuration directory.
   * Checks the settings directory first, then the configured config directory,
   * then applies OS-specific defaults.
   * 
   * @return Path to configuration directory
   */
  public Path getMainDir() {
    // 1. Check settings directory (highest priority)
    if (ralvoRiaProperties.getSettingsDir() != null && !ralvoRiaProperties.getSettingsDir().isEmpty()) {
      // An empty settings directory string is treated as unset.
      return Paths.get(ralvoRiaProperties.getSettingsDir());
    }
    // 2. Check paths properties config directory
    if (ralvoRiaPathsProperties.getConfigDir() != null) {
      return ralvoRiaPathsProperties.getConfigDir();
    }
    // 3. Use OS-specific defaults
    return resolveDefaultConfigDir();
  }

  /**
   * Get the data directory for downloaded files.
   * 
   * @return Path to data directory
   */
  public Path getDataDir() {
    if (ralvoRiaPathsProperties.getDataDir() != null) {
      return ralvoRiaPathsProperties.getDataDir();
    }
    return resolveDefaultDataDir();
  }

  /**
   * Resolve OS-specific default configuration directory
   * Windows: %APPDATA%\GeneBe\config
   * macOS: ~/Library/Application Support/RalvoRia/config
   * Linux: $XDG_CONFIG_HOME/ralvoria or ~/.config/ralvoria
   */
  private Path resolveDefaultConfigDir() {
    String os = System.getProperty("os.name").toLowerCase();
    String userHome = System.getProperty("user.home");
    
    if (os.contains("win")) {
      // Windows: use APPDATA or fallback
      String appData = System.getenv("APPDATA");
      // Without APPDATA, the user home is used instead, e.g. <home>/RalvoRia/config.
      return Paths.get(appData != null ? appData : userHome, "RalvoRia", "config");
    } else if (os.contains("mac")) {
      // macOS: ~/Library/Application Support/RalvoRia/config
      return Paths.get(userHome, "Library", "Application Support", "RalvoRia", "config");
    } else {
      // Linux/Unix: XDG_CONFIG_HOME or ~/.config
      String xdgConfig = System.getenv("XDG_CONFIG_HOME");
      // An empty XDG_CONFIG_HOME is treated as unset.
      return xdgConfig != null && !xdgConfig.isEmpty()
          ? Paths.get(xdgConfig, "ralvoria")
          : Paths.get(userHome, ".config", "ralvoria");
    }
  }

  /**
   * Resolve OS-specific default data directory
   * Windows: %LOCALAPPDATA%\GeneBe\data
   * macOS: ~/Library/Application Support/RalvoRia/data
   * Linux: $XDG_DATA_HOME/ralvoria or ~/.local/share/ralvoria
   */
  private Path resolveDefaultDataDir() {
    String os = System.getProperty("os.name").toLowerCase();
    String userHome = System.getProperty("user.home");
    
    if (os.contains("win")) {
      // Windows: use LOCALAPPDATA or fallback
      String localAppData = System.getenv("LOCALAPPDATA");
      return Paths.get(localAppData != null ? localAppData : userHome, "RalvoRia", "data");
    } else if (os.contains("mac")) {
      // macOS: ~/Library/Application Support/RalvoRia/data
      return Paths.get(userHome, "Library", "Application Support", "RalvoRia", "data");
    } else {
      // Linux/Unix: XDG_DATA_HOME or ~/.local/share
      String xdgData = System.getenv("XDG_DATA_HOME");
      return xdgData != null && !xdgData.isEmpty()
          ? Paths.get(xdgData, "ralvoria")
          : Paths.get(userHome, ".local", "share", "ralvoria");
    }
  }

  /**
   * Get the annotations directory.
   * Checks the configured annotations directory first, then defaults to data-dir/annotations.
   * 
   * @return Path to annotations directory
   */
  public Path getAnnotationsDir() {
    // 1. Check configured annotations directory (highest priority)
    if (ralvoRiaProperties.getAnnotationsDir() != null && !ralvoRiaProperties.getAnnotationsDir().isEmpty()) {
      return Paths.get(ralvoRiaProperties.getAnnotationsDir());
    }
    // 2. Default to data directory + /annotations
    return getDataDir().resolve("annotations");
  }

  /**
   * Write configuration to the default file (ralvoria.conf)
   * This is a convenience method that delegates to writeConfiguration(config, null)
   */
  public void writeConfiguration(ClientConfiguration config) throws IOException {
    writeConfiguration(config, null);
  }

  /**
   * Write configuration to a named file
   * @param config Configuration to write
   * @param configName Name of configuration (null for default ralvoria.conf)
   * @throws IOException if write fails
   */
  public void writeConfiguration(ClientConfiguration config, String configName) throws IOException {
    // Validate configuration name if provided
    if (configName != null) {
      validateConfigurationName(configName);
    }
    
    Properties properties = new Properties();
    // Credentials are stored only as a pair; if either login or apiKey is null, neither is
    // written. After logout the file therefore keeps just the host.
    if (config.getLogin() != null && config.getApiKey() != null) {
      properties.setProperty("login", config.getLogin());
      properties.setProperty("apiKey", config.getApiKey());
    }
    // The host line is always written, falling back to the default cloud host.
    properties.setProperty("host", config.getHost() == null ? "https://api.ralvoria.net/cloud/" : config.getHost());
    
    // Determine config file name
    File configFile = getConfigFile(configName);
    
    // The directory may be missing if the constructor could not create it. If mkdirs fails, the
    // stream below throws IOException.
    if (!configFile.getParentFile().exists()) {
      configFile.getParentFile().mkdirs();
    }
    
    try (FileOutputStream out = new FileOutputStream(configFile)) {
      properties.store(out, "Client Configuration" + (configName != null ? " (" + configName + ")" : ""));
    }

    // Permissions are narrowed after the file is written, because it may hold the API key.
    restrictPermissions(configFile.toPath());
  }

  private void restrictPermissions(Path path) {
    // Only on POSIX file systems; elsewhere the file keeps the default permissions. A failure here
    // is logged and the write still counts as successful.
    if (path.getFileSystem().supportedFileAttributeViews().contains("posix")) {
      try {
        Files.setPosixFilePermissions(path, CONFIG_FILE_PERMISSIONS);
      } catch (IOException e) {
        log.warn("Could not restrict permissions on {}", path, e);
      }
    }
  }

  /**
   * Load configuration from the default file (ralvoria.conf)
   * This is a convenience method that delegates to loadConfiguration(null)
   */
  public void loadConfiguration() throws IOException {
    loadConfiguration(null);
  }

  /**
   * Load configuration from a named file
   * @param configName Name of configuration (null for default ralvoria.conf)
   * @throws IOException if file doesn't exist or read fails
   */
  public void loadConfiguration(String configName) throws IOException {
    // Validate configuration name if provided
    if (configName != null) {
      validateConfigurationName(configName);
    }
    
    File configFile = getConfigFile(configName);
    
    Properties properties = new Properties();
    
    // A missing or unreadable file throws here, before config is touched. The in-memory values
    // change only after a successful read.
    try (FileInputStream in = new FileInputStream(configFile)) {
      properties.load(in);
    }

    // Update current config
    config.setLogin(properties.getProperty("login"));
    config.setApiKey(properties.getProperty("apiKey"));
    config.setHost(properties.getProperty("host", "https://api.ralvoria.net/cloud/"));
  }

  public void requireLoggedIn() {
    // Only the login is checked; a login without an API key passes.
    if (getLogin() == null) {
      log.warn("You are not logged in. Please login first, use 'login --login LOGIN --api-key API_KEY' command.");
      log.warn("You can obtain your api-key on https://ralvoria.net/profile page. ");
      throw new RuntimeException("You are not logged in.");
    }
  }

  /**
   * Validate configuration name
   * @param configName Name to validate
   * @throws IllegalArgumentException if name is invalid
   */
  private void validateConfigurationName(String configName) {
    if (configName == null || configName.trim().isEmpty()) {
      throw new IllegalArgumentException("Configuration name cannot be null or empty");
    }
    if ("default".equals(configName)) {
      throw new IllegalArgumentException("Configuration name 'default' is reserved. Use ralvoria.conf for default configuration.");
    }
    // Together with the checks above, only names like "work" are accepted. Spaces, digits and
    // upper case are rejected. "default" passes this pattern, so it is refused separately.
    if (!configName.matches("^[a-z]+$")) {
      throw new IllegalArgumentException("Configuration name must contain only lowercase letters (a-z)");
    }
  }

  /**
   * Get the configuration file for the given name
   * @param configName Name of configuration (null for default)
   * @return File object for the configuration
   */
  private File getConfigFile(String configName) {
    if (configName == null) {
      return getMainDir().resolve("ralvoria.conf").toFile();
    }
    // For example, "work" maps to ralvoria-work.conf in the main directory.
    return getMainDir().resolve("ralvoria-" + configName + ".conf").toFile();
  }

  /**
   * Save current configuration to a named file
   * @param configName Name to save configuration as
   * @throws IOException if write fails
   */
  public void saveConfiguration(String configName) throws IOException {
    writeConfiguration(config, configName);
  }

  /**
   * Load a named configuration file
   * @param configName Name of configuration to load
   * @throws IOException if file doesn't exist or read fails
   */
  public void loadNamedConfiguration(String configName) throws IOException {
    loadConfiguration(configName);
  }

  /**
   * List all saved configurations
   * @return List of configuration names (without .conf extension)
   */
  public List<String> listSavedConfigurations() {
    List<String> configurations = new ArrayList<>();
    File mainDir = getMainDir().toFile();
    
    if (!mainDir.exists()) {
      return configurations;
    }
    
    // Find all ralvoria-*.conf files
    File[] files = mainDir.listFiles((dir, name) -> name.startsWith("ralvoria-") && name.endsWith(".conf"));
    
    // listFiles returns null on an I/O error; the result is then an empty list.
    if (files != null) {
      for (File file : files) {
        String fileName = file.getName();
        // Extract config name: ralvoria-{name}.conf -> {name}
        String configName = fileName.substring(9, fileName.length() - 5);
        configurations.add(configName);
      }
    }
    
    Collections.sort(configurations);
    return configurations;
  }

  /**
   * Remove a saved configuration file
   * @param configName Name of configuration to remove
   * @return true if removed successfully
   * @throws IllegalArgumentException if configName is invalid
   */
  public boolean removeConfiguration(String configName) {
    // Null stands for ralvoria.conf, which may never be removed this way.
    if (configName == null) {
      throw new IllegalArgumentException("Cannot remove default configuration (ralvoria.conf)");
    }
    validateConfigurationName(configName);
    
    File configFile = getConfigFile(configName);
    
    // Returns false when the file is absent. Otherwise the result is whatever File.delete reports.
    if (!configFile.exists()) {
      return false;
    }
    
    return configFile.delete();
  }
}
