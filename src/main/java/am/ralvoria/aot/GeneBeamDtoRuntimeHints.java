/*
 * Registers ahead-of-time hints so a native image keeps what the application reaches by reflection
 * or as classpath resources: the mapper implementation's constructors, JSON binding for the
 * catalog model types, and the bundled annotation and catalog files.
 */
package am.ralvoria.aot;

import am.ralvoria.classifier.model.CriterionDefinition;
import am.ralvoria.classifier.model.CriterionTreeCatalog;
import am.ralvoria.mapper.BasicMapperImpl;

import java.lang.reflect.Type;

import org.springframework.aot.hint.BindingReflectionHintsRegistrar;
import org.springframework.aot.hint.MemberCategory;
import org.springframework.aot.hint.RuntimeHints;
import org.springframework.aot.hint.RuntimeHintsRegistrar;
import org.springframework.util.ClassUtils;

public class GeneBeamDtoRuntimeHints implements RuntimeHintsRegistrar {

  @Override
  public void registerHints(RuntimeHints hints, ClassLoader classLoader) {
    hints.reflection()
        .registerType(BasicMapperImpl.class, MemberCategory.INVOKE_DECLARED_CONSTRUCTORS);

    try {
      // The nested catalog type is looked up by its binary name, and a missing class makes hint
      // registration fail with IllegalStateException.
      Class<?> CatalogFile = ClassUtils.forName(
          "am.ralvoria.classifier.model.CriterionCatalog$CatalogFile", classLoader);
      new BindingReflectionHintsRegistrar().registerReflectionHints(hints.reflection(),
          new Type[] {CatalogFile, CriterionTreeCatalog.class, CriterionDefinition.class});
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }

    // This pattern covers computational-thresholds.csv, which ScoreThresholdProvider reads from
    // its own package.
    hints.resources().registerPattern("am/ralvoria/classifier/annotations/*.csv");
    hints.resources().registerPattern("am/ralvoria/classifier/annotations/*.tsv");
    hints.resources().registerPattern("am/ralvoria/classifier/catalog/*.json");

  }


}
