package net.ralvoria.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Lombok generates the accessors used to bind ralvoria.* properties; a field whose property is unset
 * stays null.
 */
@Data
@Component
@ConfigurationProperties(prefix = "ralvoria")
public class RalvoRiaProperties {
    private String host;
    private String login;
    private String apiKey;
    private String profile;
    private String settingsDir;
    private String annotationsDir;
}
