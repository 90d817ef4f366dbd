package net.ralvoria.desktop.config;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;
import org.springframework.web.filter.CorsFilter;

/**
 * CORS for the desktop front-end, which is served from another origin and sends the
 * X-Ralvoria-Desktop-Token header. Ordered ahead of {@link DesktopTokenFilter}, so preflight requests
 * are answered here and the token filter's 401 answers carry the CORS headers too.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class DesktopCorsFilter extends CorsFilter {

    /**
     * The configuration source is built in a static helper because it has to exist before the
     * super constructor runs.
     */
    public DesktopCorsFilter() {
        super(corsConfigurationSource());
    }

    private static UrlBasedCorsConfigurationSource corsConfigurationSource() {
        CorsConfiguration configuration = new CorsConfiguration();
        // Any origin: the front-end origin is not fixed, and every call still needs the desktop token.
        configuration.addAllowedOriginPattern("*");
        configuration.addAllowedMethod("*");
        // Any method and header is allowed, so the preflight for the custom token header passes.
        configuration.addAllowedHeader("*");
        // The export endpoints name their file in this header.
        configuration.addExposedHeader(HttpHeaders.CONTENT_DISPOSITION);
        UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
        // The configuration is registered for every path, including the health probe.
        source.registerCorsConfiguration("/**", configuration);
        return source;
    }
}
