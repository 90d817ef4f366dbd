package net.ralvoria.config;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestClient;

@Slf4j
@Configuration
public class RestClientConfig {

    /**
     * Every request from this client carries a user-agent of the form "RalvoRiaClient:" plus the
     * application version, e.g. "RalvoRiaClient:1.2.0".
     */
    @Bean
    public RestClient restClient(@Value("${application.version}") String version) {
        return RestClient.builder()
                .defaultHeader("user-agent", "RalvoRiaClient:" + version)
                .build();
    }

}
