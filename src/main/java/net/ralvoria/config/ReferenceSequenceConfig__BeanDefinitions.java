package net.ralvoria.config;

import htsjdk.samtools.reference.ReferenceSequenceFile;

import java.util.Map;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ConfigurationClassUtils;
import org.springframework.core.ResolvableType;

/**
 * Bean definitions for {@link ReferenceSequenceConfig}.
 */
@Generated
public class ReferenceSequenceConfig__BeanDefinitions {
  /**
   * Get the bean definition for 'referenceSequenceConfig'.
   */
  public static BeanDefinition getReferenceSequenceConfigBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(ReferenceSequenceConfig.class);
    beanDefinition.setTargetType(ReferenceSequenceConfig.class);
    beanDefinition.setLazyInit(true);
    ConfigurationClassUtils.initializeConfigurationClass(ReferenceSequenceConfig.class);
    beanDefinition.setInstanceSupplier(ReferenceSequenceConfig$$SpringCGLIB$$0::new);
    return beanDefinition;
  }

  private static BeanInstanceSupplier<Map> getReferenceFilesInstanceSupplier() {
    return BeanInstanceSupplier.forFactoryMethod(ReferenceSequenceConfig$$SpringCGLIB$$0.class, "referenceFiles", ReferenceProperties.class)
              .withGenerator((registeredBean, args) -> registeredBean.getBeanFactory().getBean("referenceSequenceConfig",ReferenceSequenceConfig.class).referenceFiles(args.get(0)));
  }

  /**
   * Get the bean definition for 'referenceFiles'.
   */
  public static BeanDefinition getReferenceFilesBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(Map.class);
    beanDefinition.setTargetType(ResolvableType.forClassWithGenerics(Map.class, String.class, ReferenceSequenceFile.class));
    beanDefinition.setLazyInit(true);
    beanDefinition.setFactoryBeanName("referenceSequenceConfig");
    beanDefinition.setInstanceSupplier(getReferenceFilesInstanceSupplier());
    return beanDefinition;
  }
}
