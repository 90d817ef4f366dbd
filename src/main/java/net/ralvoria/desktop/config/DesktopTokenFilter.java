/*
 * Gates HTTP requests behind a shared desktop token read from configuration. shouldNotFilter lets
 * requests through unchecked when the requirement is off, for OPTIONS, and for paths ending in
 * /actuator/health. Otherwise doFilterInternal reads the token from the X-Ralvoria-Desktop-Token
 * header, or from the token query parameter on a few paths. It then either continues the chain or
 * writes a 401 JSON error.
 */
package net.ralvoria.desktop.config;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
@Order(Ordered.HIGHEST_PRECEDENCE + 10)
public class DesktopTokenFilter extends OncePerRequestFilter {

  private final boolean requireToken;
  private final String expectedToken;

  public DesktopTokenFilter(
      @Value("${ralvoria.desktop.security.require-token:true}") boolean requireToken,
      @Value("${ralvoria.desktop.token:}") String expectedToken) {
    this.requireToken = requireToken;
    // Null becomes an empty string so the isBlank check below cannot fail.
    this.expectedToken = expectedToken == null ? "" : expectedToken;
  }

  @Override
  protected boolean shouldNotFilter(HttpServletRequest request) {
    String path = request.getRequestURI();
    return !requireToken
        || "OPTIONS".equalsIgnoreCase(request.getMethod())
        || path.endsWith("/actuator/health");
  }

  @Override
  protected void doFilterInternal(
      HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
      throws ServletException, IOException {
    String actualToken = request.getHeader("X-Ralvoria-Desktop-Token");
    // The header wins; the query parameter is read only when the header is absent and the path
    // qualifies, e.g. /x/content?token=t but not /x/data?token=t.
    if (actualToken == null && isQueryTokenAllowedPath(request)) {
      actualToken = request.getParameter("token");
    }
    // A blank configured token rejects every filtered request, so a token must be set whenever the
    // check is on.
    if (expectedToken.isBlank() || !constantTimeEquals(expectedToken, actualToken)) {
      response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
      response.setContentType("application/json");
      response.getWriter().write("{\"error\":\"Missing or invalid desktop token\"}");
      // Returning without calling the chain ends the request with the 401 response.
      return;
    }
    filterChain.doFilter(request, response);
  }

  private static boolean isQueryTokenAllowedPath(HttpServletRequest request) {
    String path = request.getRequestURI();
    return path != null
        && (path.endsWith("/content")
        || path.endsWith("/index")
        || path.contains("/public-browser-data/"));
  }

  /**
   * MessageDigest.isEqual compares the UTF-8 bytes without stopping at the first difference; a
   * missing token is simply unequal.
   */
  private boolean constantTimeEquals(String expected, String actual) {
    if (actual == null) {
      return false;
    }
    return MessageDigest.isEqual(
        expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8));
  }
}
