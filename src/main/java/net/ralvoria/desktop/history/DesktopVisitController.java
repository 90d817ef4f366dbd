/*
 * Serves the desktop frontend's recent-entries list, a fixed news list, and visit-history
 * endpoints that accept requests but keep no data. Recent-file reads and deletes go straight to
 * RecentEntryService, which owns storage; the news and visit handlers keep no state and build
 * constant responses on each call.
 */
package net.ralvoria.desktop.history;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpoints consumed by the desktop frontend: recent files, news, and visit history stubs.
 */
@RestController
@RequiredArgsConstructor
public class DesktopVisitController {

  private static final Logger log = LoggerFactory.getLogger(DesktopVisitController.class);

  /**
   * Injected through the Lombok-generated constructor and used only by the three recent-files
   * endpoints.
   */
  private final RecentEntryService recentEntryService;

  /** Returns locally tracked files and folders. */
  @GetMapping("/api/desktop/recent-files")
  public List<RecentFileDto> getRecentFiles() {
    // Files and folders come back together, newest first, as the service orders them.
    return recentEntryService.listRecentEntries();
  }

  @DeleteMapping("/api/desktop/recent-files/{id}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void deleteRecentFile(@PathVariable String id) {
    // Answers 204 whether or not the id matched, because the service returns nothing about the
    // removal.
    recentEntryService.deleteEntry(id);
  }

  @DeleteMapping("/api/desktop/recent-files")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void clearRecentFiles() {
    // Removes both local file and local folder entries in one store call.
    recentEntryService.clearRecentEntries();
  }

  /** Returns mock news items. */
  @GetMapping("/api/desktop/news")
  public List<NewsItemDto> getNews() {
    log.debug("News requested - returning mock news items");
    // Built from literals each time; nothing is read from disk or the network.
    return List.of(
      new NewsItemDto(
        "news-1",
        "Version 0.0.1 Released!",
        "RalvoRia Desktop Initial Release Available for Early Testing",
        "28 May 2026",
        "https://docs.product.example/blog/desktop-early-stage-release",
        NewsItemDto.NewsType.feature
      )
    );
  }

  /**
   * Accepts and ignores visit markings; local visit history is not implemented yet.
   */
  @PostMapping("/api-x/visits")
  public Map<String, String> markVisit(@RequestBody(required = false) Object visit) {
    log.info("Local visit history is not implemented yet; ignoring visit: {}", visit);
    // Always answers "ok", even with no body, since required = false lets visit be null.
    return Map.of("message", "ok");
  }

  /**
   * Local desktop visit history is not implemented yet; returns an empty list.
   */
  @GetMapping("/api-x/visits")
  public List<Object> visits(@RequestParam(required = false) Integer accountId) {
    log.info("Local visit history is not implemented yet; returning empty visit history for accountId={}", accountId);
    // Empty for any accountId, including null.
    return List.of();
  }

  @GetMapping("/api-x/visits_statistics")
  public List<Object> visitStatistics(
    @RequestParam(required = false) Integer accountId,
    @RequestParam(required = false) String ip
  ) {
    // Both filters are optional and only logged; the result is always empty.
    log.info("Local visit history statistics are not implemented yet; returning empty statistics for accountId={} ip={}", accountId, ip);
    return List.of();
  }
}
