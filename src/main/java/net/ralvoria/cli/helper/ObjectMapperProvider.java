/*
 * Holds one Spring-managed Jackson JsonMapper configured to indent serialized output.
 */
package net.ralvoria.cli.helper;

import lombok.Data;

import org.springframework.stereotype.Component;

import tools.jackson.databind.SerializationFeature;
import tools.jackson.databind.json.JsonMapper;

@Component
@Data
public class ObjectMapperProvider {
  private final JsonMapper objectMapperPretty = JsonMapper.builder().enable(SerializationFeature.INDENT_OUTPUT).build();
}
