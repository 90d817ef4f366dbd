package net.ralvoria.cli;

import net.ralvoria.cli.helper.AnnotationDatabaseOptionsParser;
import net.ralvoria.cli.helper.ObjectMapperProvider;
import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.service.AnnotationDownloadService;
import net.ralvoria.service.AnnotationService;
import net.ralvoria.service.CnvService;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.FileInputHandler;
import net.ralvoria.service.GuessReferenceService;
import net.ralvoria.service.VcfService;
import net.ralvoria.service.VcfTableInitService;
import net.ralvoria.service.vcfbrowser.VcfMaterializationService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VcfCommand}.
 */
@Generated
public class VcfCommand__BeanDefinitions {
  /**
   * Get the bean definition for {@link VcfCommand}.
   */
  public static BeanDefinition getVcfCommandBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfCommand.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(VcfCommand::new);
    return beanDefinition;
  }

  /**
   * Bean definitions for {@link VcfCommand.Summary}.
   */
  @Generated
  public static class Summary {
    /**
     * Get the bean instance supplier for {@link VcfCommand.Summary}.
     */
    private static BeanInstanceSupplier<VcfCommand.Summary> getSummaryInstanceSupplier() {
      return BeanInstanceSupplier.<VcfCommand.Summary>forConstructor(VcfTableInitService.class, ObjectMapperProvider.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new VcfCommand.Summary(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for {@link VcfCommand.Summary}.
     */
    public static BeanDefinition getSummaryBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfCommand.Summary.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getSummaryInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link VcfCommand.Annotate}.
   */
  @Generated
  public static class Annotate {
    /**
     * Get the bean instance supplier for {@link VcfCommand.Annotate}.
     */
    private static BeanInstanceSupplier<VcfCommand.Annotate> getAnnotateInstanceSupplier() {
      return BeanInstanceSupplier.<VcfCommand.Annotate>forConstructor(VcfService.class, ObjectMapperProvider.class, EnvironmentService.class, AnnotationDatabaseOptionsParser.class, AnnotationService.class, AnnotationDownloadService.class, FileInputHandler.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new VcfCommand.Annotate(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4), args.get(5), args.get(6), args.get(7)));
    }

    /**
     * Get the bean definition for {@link VcfCommand.Annotate}.
     */
    public static BeanDefinition getAnnotateBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfCommand.Annotate.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getAnnotateInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link VcfCommand.GuessReference}.
   */
  @Generated
  public static class GuessReference {
    /**
     * Get the bean instance supplier for {@link VcfCommand.GuessReference}.
     */
    private static BeanInstanceSupplier<VcfCommand.GuessReference> getGuessReferenceInstanceSupplier() {
      return BeanInstanceSupplier.<VcfCommand.GuessReference>forConstructor(GuessReferenceService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new VcfCommand.GuessReference(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for {@link VcfCommand.GuessReference}.
     */
    public static BeanDefinition getGuessReferenceBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfCommand.GuessReference.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getGuessReferenceInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link VcfCommand.AnnotateCnv}.
   */
  @Generated
  public static class AnnotateCnv {
    /**
     * Get the bean instance supplier for {@link VcfCommand.AnnotateCnv}.
     */
    private static BeanInstanceSupplier<VcfCommand.AnnotateCnv> getAnnotateCnvInstanceSupplier() {
      return BeanInstanceSupplier.<VcfCommand.AnnotateCnv>forConstructor(CnvService.class, FileInputHandler.class, OutputRenderer.class, EnvironmentService.class)
              .withGenerator((registeredBean, args) -> new VcfCommand.AnnotateCnv(args.get(0), args.get(1), args.get(2), args.get(3)));
    }

    /**
     * Get the bean definition for {@link VcfCommand.AnnotateCnv}.
     */
    public static BeanDefinition getAnnotateCnvBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfCommand.AnnotateCnv.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getAnnotateCnvInstanceSupplier());
      return beanDefinition;
    }
  }

  /**
   * Bean definitions for {@link VcfCommand.BenchmarkMaterialize}.
   */
  @Generated
  public static class BenchmarkMaterialize {
    /**
     * Get the bean instance supplier for {@link VcfCommand.BenchmarkMaterialize}.
     */
    private static BeanInstanceSupplier<VcfCommand.BenchmarkMaterialize> getBenchmarkMaterializeInstanceSupplier() {
      return BeanInstanceSupplier.<VcfCommand.BenchmarkMaterialize>forConstructor(VcfMaterializationService.class)
              .withGenerator((registeredBean, args) -> new VcfCommand.BenchmarkMaterialize(args.get(0)));
    }

    /**
     * Get the bean definition for {@link VcfCommand.BenchmarkMaterialize}.
     */
    public static BeanDefinition getBenchmarkMaterializeBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfCommand.BenchmarkMaterialize.class);
      beanDefinition.setScope("prototype");
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getBenchmarkMaterializeInstanceSupplier());
      return beanDefinition;
    }
  }
}
