/*
 * Describes one table column: its key, display label, value type, role, template, optional
 * description and whether it can be sorted and filtered.
 */
package net.ralvoria.service.vcfbrowser;

public record VcfTableColumn(
    String name,
    String label,
    String type,
    String role,
    String template,
    String description,
    boolean sortable,
    boolean filterable) {

  /**
   * Leaves description null and makes the column sortable and filterable.
   */
  public VcfTableColumn(
      String name, String label, String type, String role, String template) {
    this(name, label, type, role, template, null, true, true);
  }

  /**
   * Leaves description null.
   */
  public VcfTableColumn(
      String name,
      String label,
      String type,
      String role,
      String template,
      boolean sortable,
      boolean filterable) {
    this(name, label, type, role, template, null, sortable, filterable);
  }
}
