package net.ralvoria.dnautils;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

@Generated
public class NucleotideTranslationService__BeanDefinitions {
  /**
   * Get the bean definition for 'nucleotideTranslationService'.
   */
  public static BeanDefinition getNucleotideTranslationServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(NucleotideTranslationService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(NucleotideTranslationService::new);
    return beanDefinition;
  }
}
