/*
 * Loads genes once, at construction, from a gzip-compressed file with one JSON object per line,
 * and keeps an in-memory map from getHgnc value to gene. The constructor reads every line into a
 * CdotGene, drops genes without that value and builds the map; findGeneByHgnc then only reads it.
 */
package net.ralvoria.cdot.service;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.ralvoria.cdot.model.CdotGene;

import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

import tools.jackson.databind.ObjectMapper;

public class CDotDataSerivce {

    private final Map<Integer, CdotGene> hgncToGene;

    public CDotDataSerivce(String genesFile) throws IOException {
        var genes = readGenesFromJsonLinesGz(genesFile);
        // Collectors.toMap throws IllegalStateException if two genes share a getHgnc value, so the
        // file must hold each value at most once.
        hgncToGene = genes.stream().filter(g -> g.getHgnc() != null)
                .collect(Collectors.toMap(
                        CdotGene::getHgnc,
                        gene -> gene
                ));
    }

    private static List<CdotGene> readGenesFromJsonLinesGz(String filePath) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        List<CdotGene> genes = new ArrayList<>();

        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(
                        new GzipCompressorInputStream(new FileInputStream(filePath), true)
                )
        )) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line must be one complete JSON object; a line that fails to parse throws
                // and aborts the whole load.
                CdotGene gene = mapper.readValue(line, CdotGene.class);
                genes.add(gene);
            }
        }

        return genes;
    }


    /**
     * Returns null when no loaded gene has this value.
     */
    public CdotGene findGeneByHgnc(Integer hgnc) {
        return hgncToGene.get(hgnc);
    }



}
