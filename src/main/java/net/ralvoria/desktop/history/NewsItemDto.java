package net.ralvoria.desktop.history;

/**
 * News item shown in the desktop frontend.
 */
public record NewsItemDto(
  String id,
  String title,
  String description,
  String date,
  String link,
  NewsType type
) {
  /**
   * Constant names are lower case on purpose, because the frontend receives them exactly as
   * written.
   */
  public enum NewsType {
    feature,
    update,
    release,
    announcement
  }
}
