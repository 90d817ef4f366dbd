/*
 * Lombok bean pairing a column name with a rename value, both strings.
 */
package net.ralvoria.service.model;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class SelectedColumn {

  private String name;
  private String rename;
}
