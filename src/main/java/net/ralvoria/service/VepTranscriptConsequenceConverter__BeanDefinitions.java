package net.ralvoria.service;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VepTranscriptConsequenceConverter}.
 */
@Generated
public class VepTranscriptConsequenceConverter__BeanDefinitions {
  /**
   * Get the bean definition for 'vepTranscriptConsequenceConverter'.
   */
  public static BeanDefinition getVepTranscriptConsequenceConverterBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VepTranscriptConsequenceConverter.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(VepTranscriptConsequenceConverter::new);
    return beanDefinition;
  }
}
