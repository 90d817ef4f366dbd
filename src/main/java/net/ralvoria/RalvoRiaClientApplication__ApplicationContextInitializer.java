package net.ralvoria;

import java.util.HashMap;
import java.util.Map;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.annotation.ContextAnnotationAutowireCandidateResolver;
import org.springframework.context.annotation.ImportAwareAotBeanPostProcessor;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;

/**
 * {@link ApplicationContextInitializer} that registers the AOT-processed beans of
 * {@link RalvoRiaClientApplication}.
 */
@Generated
public class RalvoRiaClientApplication__ApplicationContextInitializer implements ApplicationContextInitializer<GenericApplicationContext> {
  @Override
  public void initialize(GenericApplicationContext applicationContext) {
    DefaultListableBeanFactory beanFactory = applicationContext.getDefaultListableBeanFactory();
    beanFactory.setAutowireCandidateResolver(new ContextAnnotationAutowireCandidateResolver());
    beanFactory.setDependencyComparator(AnnotationAwareOrderComparator.INSTANCE);
    applicationContext.getEnvironment().addActiveProfile("desktop");
    addImportAwareBeanPostProcessors(beanFactory);
    new RalvoRiaClientApplication__BeanFactoryRegistrations().registerBeanDefinitions(beanFactory);
    new RalvoRiaClientApplication__BeanFactoryRegistrations().registerAliases(beanFactory);
  }

  private void addImportAwareBeanPostProcessors(DefaultListableBeanFactory beanFactory) {
    Map<String, String> importsMapping = new HashMap<>();
    importsMapping.put("org.springframework.retry.annotation.RetryConfiguration", "net.ralvoria.RalvoRiaClientApplication");
    RootBeanDefinition bd = new RootBeanDefinition(ImportAwareAotBeanPostProcessor.class);
    bd.setRole(BeanDefinition.ROLE_INFRASTRUCTURE);
    bd.setInstanceSupplier(() -> new ImportAwareAotBeanPostProcessor(importsMapping));
    beanFactory.registerBeanDefinition("org.springframework.context.annotation.internalImportAwareAotProcessor", bd);
  }
}
