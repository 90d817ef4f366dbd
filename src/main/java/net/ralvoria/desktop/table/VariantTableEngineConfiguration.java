package net.ralvoria.desktop.table;

import net.ralvoria.desktop.table.core.DuckDbVariantTableQueryEngine;
import net.ralvoria.desktop.table.core.VariantTableQueryEngine;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class VariantTableEngineConfiguration {

    /**
     * Builds the single query engine bean. The property ralvoria.desktop.export.max-rows caps export
     * rows and falls back to 500000 when it is unset.
     */
    @Bean
    public VariantTableQueryEngine variantTableQueryEngine(
            @Value("${ralvoria.desktop.export.max-rows:500000}") int maxExportRows) {
        return new DuckDbVariantTableQueryEngine(maxExportRows);
    }
}
