package net.ralvoria.cli;

import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.service.AnnotationCreatorService;
import net.ralvoria.service.AnnotationDownloadService;
import net.ralvoria.service.AnnotationService;
import net.ralvoria.service.AnnotationUploadService;
import net.ralvoria.service.DuckDbHelper;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.ParquetToSQLiteService;
import net.ralvoria.service.TarService;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

@Generated
public class AnnotationCommand__BeanDefinitions {
  /**
   * Get the bean definition for 'annotationCommand'.
   */
  public static BeanDefinition getAnnotationCommandBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(AnnotationCommand::new);
    return beanDefinition;
  }

  @Generated
  public static class CreateFromVcf {
    /**
     * Get the bean instance supplier for 'createFromVcf'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.CreateFromVcf> getCreateFromVcfInstanceSupplier(
        ) {
      return BeanInstanceSupplier.<AnnotationCommand.CreateFromVcf>forConstructor(AnnotationCreatorService.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.CreateFromVcf(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for 'createFromVcf'.
     */
    public static BeanDefinition getCreateFromVcfBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.CreateFromVcf.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getCreateFromVcfInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class CreateFromTsv {
    /**
     * Get the bean instance supplier for 'createFromTsv'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.CreateFromTsv> getCreateFromTsvInstanceSupplier(
        ) {
      return BeanInstanceSupplier.<AnnotationCommand.CreateFromTsv>forConstructor(AnnotationCreatorService.class, EnvironmentService.class, AnnotationService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.CreateFromTsv(args.get(0), args.get(1), args.get(2), args.get(3)));
    }

    /**
     * Get the bean definition for 'createFromTsv'.
     */
    public static BeanDefinition getCreateFromTsvBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.CreateFromTsv.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getCreateFromTsvInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class Import {
    /**
     * Get the bean instance supplier for 'import'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.Import> getImportInstanceSupplier(
        ) {
      return BeanInstanceSupplier.<AnnotationCommand.Import>forConstructor(AnnotationService.class, TarService.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.Import(args.get(0), args.get(1), args.get(2), args.get(3)));
    }

    /**
     * Get the bean definition for 'import'.
     */
    public static BeanDefinition getImportBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.Import.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getImportInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class Push {
    /**
     * Get the bean instance supplier for 'push'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.Push> getPushInstanceSupplier() {
      return BeanInstanceSupplier.<AnnotationCommand.Push>forConstructor(AnnotationService.class, AnnotationUploadService.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.Push(args.get(0), args.get(1), args.get(2), args.get(3)));
    }

    /**
     * Get the bean definition for 'push'.
     */
    public static BeanDefinition getPushBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.Push.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getPushInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class Pull {
    /**
     * Get the bean instance supplier for 'pull'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.Pull> getPullInstanceSupplier() {
      return BeanInstanceSupplier.<AnnotationCommand.Pull>forConstructor(AnnotationDownloadService.class, EnvironmentService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.Pull(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for 'pull'.
     */
    public static BeanDefinition getPullBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.Pull.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getPullInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class Export {
    /**
     * Get the bean instance supplier for 'export'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.Export> getExportInstanceSupplier(
        ) {
      return BeanInstanceSupplier.<AnnotationCommand.Export>forConstructor(AnnotationService.class, TarService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.Export(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for 'export'.
     */
    public static BeanDefinition getExportBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.Export.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getExportInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class ListCmd {
    /**
     * Get the bean instance supplier for 'listCmd'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.ListCmd> getListCmdInstanceSupplier() {
      return BeanInstanceSupplier.<AnnotationCommand.ListCmd>forConstructor(AnnotationService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.ListCmd(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for 'listCmd'.
     */
    public static BeanDefinition getListCmdBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.ListCmd.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getListCmdInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class Check {
    /**
     * Get the bean instance supplier for 'check'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.Check> getCheckInstanceSupplier() {
      return BeanInstanceSupplier.<AnnotationCommand.Check>forConstructor(AnnotationService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.Check(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for 'check'.
     */
    public static BeanDefinition getCheckBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.Check.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getCheckInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class Describe {
    /**
     * Get the bean instance supplier for 'describe'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.Describe> getDescribeInstanceSupplier(
        ) {
      return BeanInstanceSupplier.<AnnotationCommand.Describe>forConstructor(AnnotationService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.Describe(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for 'describe'.
     */
    public static BeanDefinition getDescribeBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.Describe.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getDescribeInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class GenerateDescriptionFile {
    /**
     * Get the bean instance supplier for 'generateDescriptionFile'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.GenerateDescriptionFile> getGenerateDescriptionFileInstanceSupplier(
        ) {
      return BeanInstanceSupplier.<AnnotationCommand.GenerateDescriptionFile>forConstructor(AnnotationCreatorService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.GenerateDescriptionFile(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for 'generateDescriptionFile'.
     */
    public static BeanDefinition getGenerateDescriptionFileBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.GenerateDescriptionFile.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getGenerateDescriptionFileInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class Copy {
    /**
     * Get the bean instance supplier for 'copy'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.Copy> getCopyInstanceSupplier() {
      return BeanInstanceSupplier.<AnnotationCommand.Copy>forConstructor(AnnotationService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.Copy(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for 'copy'.
     */
    public static BeanDefinition getCopyBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.Copy.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getCopyInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class CreateFromParquet {
    /**
     * Get the bean instance supplier for 'createFromParquet'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.CreateFromParquet> getCreateFromParquetInstanceSupplier(
        ) {
      return BeanInstanceSupplier.<AnnotationCommand.CreateFromParquet>forConstructor(AnnotationCreatorService.class, EnvironmentService.class, DuckDbHelper.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.CreateFromParquet(args.get(0), args.get(1), args.get(2), args.get(3)));
    }

    /**
     * Get the bean definition for 'createFromParquet'.
     */
    public static BeanDefinition getCreateFromParquetBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.CreateFromParquet.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getCreateFromParquetInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class Remove {
    /**
     * Get the bean instance supplier for 'remove'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.Remove> getRemoveInstanceSupplier() {
      return BeanInstanceSupplier.<AnnotationCommand.Remove>forConstructor(AnnotationService.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.Remove(args.get(0)));
    }

    /**
     * Get the bean definition for 'remove'.
     */
    public static BeanDefinition getRemoveBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.Remove.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getRemoveInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class Dump {
    /**
     * Get the bean instance supplier for 'dump'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.Dump> getDumpInstanceSupplier() {
      return BeanInstanceSupplier.<AnnotationCommand.Dump>forConstructor(AnnotationService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.Dump(args.get(0), args.get(1)));
    }

    /**
     * Get the bean definition for 'dump'.
     */
    public static BeanDefinition getDumpBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.Dump.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getDumpInstanceSupplier());
      return beanDefinition;
    }
  }

  @Generated
  public static class ConvertToSqlite {
    /**
     * Get the bean instance supplier for 'convertToSqlite'.
     */
    private static BeanInstanceSupplier<AnnotationCommand.ConvertToSqlite> getConvertToSqliteInstanceSupplier(
        ) {
      return BeanInstanceSupplier.<AnnotationCommand.ConvertToSqlite>forConstructor(AnnotationService.class, ParquetToSQLiteService.class, OutputRenderer.class)
              .withGenerator((registeredBean, args) -> new AnnotationCommand.ConvertToSqlite(args.get(0), args.get(1), args.get(2)));
    }

    /**
     * Get the bean definition for 'convertToSqlite'.
     */
    public static BeanDefinition getConvertToSqliteBeanDefinition() {
      RootBeanDefinition beanDefinition = new RootBeanDefinition(AnnotationCommand.ConvertToSqlite.class);
      beanDefinition.setLazyInit(true);
      beanDefinition.setInstanceSupplier(getConvertToSqliteInstanceSupplier());
      return beanDefinition;
    }
  }
}
