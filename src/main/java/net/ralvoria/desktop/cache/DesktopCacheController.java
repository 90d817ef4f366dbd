/*
 * Exposes an HTTP DELETE endpoint that hands the whole clear to DesktopCacheService and returns
 * its file and byte counts as the response body.
 */
package net.ralvoria.desktop.cache;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequiredArgsConstructor
@RestController
@RequestMapping("/api-x/v1/desktop/cache")
public class DesktopCacheController {

  private final DesktopCacheService desktopCacheService;

  @DeleteMapping
  public CacheClearResult clear() {
    return desktopCacheService.clearAll();
  }
}
