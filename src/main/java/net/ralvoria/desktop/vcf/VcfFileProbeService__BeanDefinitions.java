package net.ralvoria.desktop.vcf;

import org.springframework.aot.generate.Generated;
import org.springframework.beans.factory.aot.BeanInstanceSupplier;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * Bean definitions for {@link VcfFileProbeService}.
 */
@Generated
public class VcfFileProbeService__BeanDefinitions {
  /**
   * Get the bean instance supplier for 'vcfFileProbeService'.
   */
  private static BeanInstanceSupplier<VcfFileProbeService> getVcfFileProbeServiceInstanceSupplier(
      ) {
    return BeanInstanceSupplier.<VcfFileProbeService>forConstructor(int.class, long.class, long.class, long.class, long.class, long.class, long.class, long.class, long.class, long.class)
            .withGenerator((registeredBean, args) -> new VcfFileProbeService(args.get(0), args.get(1), args.get(2), args.get(3), args.get(4), args.get(5), args.get(6), args.get(7), args.get(8), args.get(9)));
  }

  /**
   * Get the bean definition for 'vcfFileProbeService'.
   */
  public static BeanDefinition getVcfFileProbeServiceBeanDefinition() {
    RootBeanDefinition beanDefinition = new RootBeanDefinition(VcfFileProbeService.class);
    beanDefinition.setLazyInit(true);
    beanDefinition.setInstanceSupplier(getVcfFileProbeServiceInstanceSupplier());
    return beanDefinition;
  }
}
