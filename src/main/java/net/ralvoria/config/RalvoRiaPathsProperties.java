package net.ralvoria.config;

import java.nio.file.Path;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Lombok generates the getters and setters that Spring Boot uses to bind each ralvoria.paths.*
 * property onto these fields.
 */
@Data
@Component
@ConfigurationProperties(prefix = "ralvoria.paths")
public class RalvoRiaPathsProperties {
    private Path configDir;
    private Path dataDir;
    private Path cacheDir;
    private Path tempDir;
    private Path logsDir;
}
