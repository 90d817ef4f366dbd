/*
 * Lists the states an annotation database can be reported in.
 */
package net.ralvoria.model.hub;

public enum AnnotationDatabaseStatus {
  ACTIVE,
  DURING_UPLOAD,
  INVALID,
  DELETED
}
