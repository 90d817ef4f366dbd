package net.ralvoria.model.hub;

/**
 * License under which an annotation database is shared; the license text itself travels as
 * LICENSE.txt.
 */
public enum LicenseType {
  /**
   * The only constant, so every database carries this value.
   */
  NOT_SPECIFIED
}
