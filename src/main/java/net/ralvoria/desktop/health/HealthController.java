package net.ralvoria.desktop.health;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Readiness probe for the desktop launcher; the token filter lets this path through without a
 * token.
 */
@RestController
public class HealthController {

    @GetMapping("/actuator/health")
    public Map<String, String> health() {
        // The answer is fixed, so this only shows that the server is accepting requests; no
        // component is checked.
        return Map.of("status", "UP");
    }
}
