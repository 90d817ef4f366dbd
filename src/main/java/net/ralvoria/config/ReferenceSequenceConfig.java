/*
 * Opens one indexed FASTA reader for each configured reference and publishes them as a Spring bean
 * map keyed by reference name.
 */
package net.ralvoria.config;

import htsjdk.samtools.reference.IndexedFastaSequenceFile;
import htsjdk.samtools.reference.ReferenceSequenceFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ReferenceSequenceConfig {

    @Bean
    public Map<String, ReferenceSequenceFile> referenceFiles(ReferenceProperties referenceProperties) throws FileNotFoundException {
        Map<String, ReferenceSequenceFile> referenceFiles = new HashMap<>();
        
        for (Map.Entry<String, String> entry : referenceProperties.getSequences().entrySet()) {
            String referenceName = entry.getKey();
            String filePath = entry.getValue();
            // A path that does not exist is skipped without error, so the map can lack configured
            // names. When none of the files exist, the map is empty.
            if (new File(filePath).exists()) {
                // If opening the reader throws FileNotFoundException, it escapes and fails
                // creation of the bean.
                ReferenceSequenceFile referenceFile = new IndexedFastaSequenceFile(Paths.get(filePath));
                referenceFiles.put(referenceName, referenceFile);
            }
        }

        return referenceFiles;
    }

}
