/*
 * Loads Sequence Ontology terms at startup and answers lookups by numeric id or by name. configure
 * runs parse, which reads so.json into an id-to-term map, adds VEP impact and priority from a
 * tab-separated table, optionally overlays Jannovar impacts, and only then publishes the id map
 * and a name map that also keys every kept synonym. After parsing, configure builds
 * WellKnownVariantEffects from the loaded names and stores this instance in a static field that
 * VariantEffectTerm reads. Lookups made before a successful parse see empty maps and return null.
 */
package am.ralvoria.ontology;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import jakarta.annotation.PostConstruct;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Loads the Sequence Ontology from {@code so.json} (OBO Graphs JSON format)
 * and provides lookup by id and name.
 *
 * <p>The OBO Graphs JSON is deserialized with Jackson into small immutable
 * carrier records.
 */
@Component
@Slf4j
public class SequenceOntologyTermManager {

    /**
     * Prefixes carried by tool-specific synonyms; findByName(name, prefix) prepends one to the
     * name before looking it up.
     */
    public static final String JANNOVAR_PREFIX = "Jannovar:";
    public static final String VEP_PREFIX = "VEP:";
    public static final String VAAST_PREFIX = "VAAST:";
    public static final String SNPEFF_PREFIX = "snpEff:";

    /** Prefix for SO URIs in the OBO Graphs JSON, e.g. {@code .../SO_0000431} → {@code 431} */
    private static final String SO_URI_PREFIX = "/SO_";

    /**
     * Set only after configure finishes both parsing and group loading; it stays null if parsing
     * failed, so static callers such as VariantEffectTerm.fromString depend on a configured bean.
     */
    private static SequenceOntologyTermManager INSTANCE;

    /**
     * Both maps start empty and immutable so lookups made before parse return null; parse replaces
     * them together at its end.
     */
    private Int2ObjectMap<VariantEffectTerm> idToTerm = Int2ObjectMaps.emptyMap();
    private Map<String, VariantEffectTerm> nameToTerm = Map.of();
    private WellKnownVariantEffects wellKnown;

    /**
     * Both flags default to false; they decide which prefixed synonyms survive parsing, and the
     * Jannovar flag also turns on the Jannovar impact overlay.
     */
    @Value("${sequence-ontology.load-vaast-synonyms:false}")
    private boolean loadVaastSynonyms;

    @Value("${sequence-ontology.load-jannovar-terms:false}")
    private boolean loadJannovarTerms;

    @PostConstruct
    protected void configure() {
        // Order matters: WellKnownVariantEffects resolves its group names through findByName, so
        // the name map must exist first. Only IOException is caught, leaving wellKnown and
        // INSTANCE unset; an IllegalStateException from WellKnownVariantEffects propagates out of
        // configure.
        try {
            parse();
            wellKnown = new WellKnownVariantEffects(this);
            INSTANCE = this;
        } catch (IOException e) {
            log.error("Error in Sequence Ontology parser — manager will be empty", e);
        }
    }

    public static SequenceOntologyTermManager getInstance() {
        return INSTANCE;
    }

    public WellKnownVariantEffects getWellKnown() {
        return wellKnown;
    }
    // -----------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------

    public VariantEffectTerm findById(int id) {
        return idToTerm.get(id);
    }

    public VariantEffectTerm findByName(String name) {
        return nameToTerm.get(name);
    }

    /**
     * Tries prefix + name, then once more with _variant appended when the name lacks it; the retry
     * cannot recurse further because its name already ends in _variant. Example: ("missense",
     * "VEP:") tries VEP:missense, then VEP:missense_variant.
     */
    public VariantEffectTerm findByName(String name, String prefix) {
        VariantEffectTerm term = nameToTerm.get(prefix + name);
        if (term == null && !name.endsWith("_variant")) {
            return findByName(name + "_variant", prefix);
        }
        return term;
    }

    /**
     * Lookup by name using any known consequence prefix, with automatic
     * {@code _variant} suffix fallback.
     */
    public VariantEffectTerm findByNameAnyPrefix(String name) {
        // For "missense" the tries run: missense, then VEP:, snpEff:, Jannovar: and VAAST: each
        // with and without _variant, and only last the bare missense_variant through the recursive
        // call; the first hit wins.
        VariantEffectTerm result = findByName(name);
        if (result != null) return result;
        result = findByName(name, VEP_PREFIX);
        if (result != null) return result;
        result = findByName(name, SNPEFF_PREFIX);
        if (result != null) return result;
        result = findByName(name, JANNOVAR_PREFIX);
        if (result != null) return result;
        result = findByName(name, VAAST_PREFIX);
        if (result != null) return result;
        if (!name.endsWith("_variant")) {
            return findByNameAnyPrefix(name + "_variant");
        }
        return null;
    }

    // -----------------------------------------------------------------------
    // Well-known terms — initialised after parse()
    // -----------------------------------------------------------------------

    public VariantEffectTerm frameshiftTerm() { return nameToTerm.get("frameshift_variant"); }
    /**
     * Like frameshiftTerm, these getters return null when the named term was not loaded.
     */
    public VariantEffectTerm spliceRegionTerm() { return nameToTerm.get("splice_region_variant"); }
    public VariantEffectTerm missenseTerm() { return nameToTerm.get("missense_variant"); }
    public VariantEffectTerm synonymousTerm() { return nameToTerm.get("synonymous_variant"); }

    /**
     * Set.of rejects null elements, so this throws NullPointerException if any of the three names
     * is absent, including when called before parse.
     */
    public Set<VariantEffectTerm> missenseOrInframeChangeTerm() {
        return Set.of(
                nameToTerm.get("missense_variant"),
                nameToTerm.get("inframe_deletion"),
                nameToTerm.get("inframe_insertion")
        );
    }

    // -----------------------------------------------------------------------
    // Parsing
    // -----------------------------------------------------------------------

    public void parse() throws IOException {
        // Terms are built and enriched in a private map and published only at the end, so if any
        // step throws the previous maps stay in place. Jannovar runs after VEP, so its impact
        // overwrites VEP's for the same id while VEP's order is kept.
        Int2ObjectOpenHashMap<VariantEffectTerm> tmp = parseOntologyJson();
        enrichWithVepTerms(tmp);
        if (loadJannovarTerms) {
            enrichWithJannovarTerms(tmp);
        }

        idToTerm = Int2ObjectMaps.unmodifiable(tmp);
        nameToTerm = buildNameMap(tmp);
    }

    /**
     * Deserialize the OBO Graphs JSON file into an id→term map.
     */
    private Int2ObjectOpenHashMap<VariantEffectTerm> parseOntologyJson() throws IOException {
        // Resolved relative to this class's package, so it reads am/ralvoria/ontology/so.json; an
        // absent resource yields an empty map rather than an exception.
        InputStream resourceStream = getClass().getResourceAsStream("so.json");
        if (resourceStream == null) {
            log.error("Cannot open so.json — SequenceOntologyTermManager will be empty");
            return new Int2ObjectOpenHashMap<>();
        }

        ObjectMapper mapper = new ObjectMapper();


        OboGraphDocument doc;
        // The try block closes the stream once Jackson has read the whole document.
        try (var stream = resourceStream) {
            doc = mapper.readValue(resourceStream, OboGraphDocument.class);
        }

        Int2ObjectOpenHashMap<VariantEffectTerm> result = new Int2ObjectOpenHashMap<>();

        // Nodes from every graph go into one map; a repeated SO id replaces the earlier term.
        for (OboGraph graph : doc.graphs()) {
            for (OboNode node : graph.nodes()) {
                // Only process CLASS nodes that carry an SO id in the URI
                if (!"CLASS".equals(node.type()) || node.id() == null || !node.id().contains(SO_URI_PREFIX)) {
                    continue;
                }
                int id;
                try {
                    // A URI whose text after the last /SO_ is not an integer is logged and skipped
                    // instead of aborting the load.
                    id = soUriToId(node.id());
                } catch (NumberFormatException e) {
                    log.warn("Could not parse SO id from URI: {}", node.id());
                    continue;
                }

                VariantEffectTerm term = new VariantEffectTerm();
                term.setId(id);
                term.setName(node.lbl());

                // meta and its synonym list are optional in the JSON, so both are null-checked;
                // synonyms filtered out here never become name keys.
                if (node.meta() != null && node.meta().synonyms() != null) {
                    for (OboSynonym syn : node.meta().synonyms()) {
                        if (syn.val() != null && shouldIncludeSynonym(syn.val())) {
                            term.getSynonyms().add(syn.val());
                        }
                    }
                }

                result.put(id, term);
            }
        }

        return result;
    }

    /**
     * Enrich terms with VEP priority order and impact from vep-so-terms.csv.
     */
    private void enrichWithVepTerms(Int2ObjectOpenHashMap<VariantEffectTerm> terms) throws IOException {
        InputStream stream = getClass().getResourceAsStream("vep-so-terms.csv");
        if (stream == null) {
            log.error("Cannot open vep-so-terms.csv");
            return;
        }

        // Tab-separated with the first line used as the header, so columns are read by name (SO
        // accession and IMPACT).
        CSVFormat format = CSVFormat.Builder.create(CSVFormat.EXCEL)
                .setDelimiter('\t')
                .setHeader()
                .setSkipHeaderRecord(true)
                .build();

        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
             CSVParser parser = new CSVParser(reader, format)) {

            // index counts every data row, found or not, so a term's order is its 1-based row
            // position: the third row gives order 3 even if earlier rows named unknown ids. An
            // absent table leaves impact null and order at Integer.MAX_VALUE.
            int index = 0;
            for (CSVRecord record : parser) {
                int id = VariantEffectTerm.idFromString(record.get("SO accession"));
                // valueOf requires the column to match a VariantImpact constant exactly, such as
                // HIGH; any other text throws IllegalArgumentException and aborts parse.
                VariantImpact impact = VariantImpact.valueOf(record.get("IMPACT"));
                index++;

                VariantEffectTerm term = terms.get(id);
                if (term != null) {
                    term.setImpact(impact);
                    term.setOrder(index);
                } else {
                    log.warn("VEP term SO:{} not found in ontology", id);
                }
            }
        }
    }

    /**
     * Enrich terms with Jannovar impact from jannovar-sequence-ontology.tsv.
     */
    private void enrichWithJannovarTerms(Int2ObjectOpenHashMap<VariantEffectTerm> terms) throws IOException {
        InputStream stream = getClass().getResourceAsStream("jannovar-sequence-ontology.tsv");
        if (stream == null) {
            log.error("Cannot open jannovar-sequence-ontology.tsv");
            return;
        }

        CSVFormat format = CSVFormat.Builder.create(CSVFormat.EXCEL)
                .setDelimiter('\t')
                .setHeader()
                .setSkipHeaderRecord(true)
                .build();

        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
             CSVParser parser = new CSVParser(reader, format)) {

            for (CSVRecord record : parser) {
                String idString = record.get("id");
                // Rows marked <custom> carry no SO accession and are skipped before idFromString
                // would fail on them.
                if ("<custom>".equals(idString)) continue;

                int id = VariantEffectTerm.idFromString(idString);
                VariantImpact impact = VariantImpact.valueOf(record.get("impact"));

                VariantEffectTerm term = terms.get(id);
                if (term != null) {
                    // Only impact is set here; order stays as the VEP table assigned it.
                    term.setImpact(impact);
                } else {
                    log.error("Jannovar references unknown SO id: {}", id);
                }
            }
        }
    }

    /**
     * Build a name→term map from the id-indexed map, including synonyms.
     */
    private Map<String, VariantEffectTerm> buildNameMap(Int2ObjectOpenHashMap<VariantEffectTerm> terms) {
        // Sized for a name plus several synonyms per term. When a synonym equals another term's
        // name or synonym, the term put last owns that key.
        Map<String, VariantEffectTerm> map = new HashMap<>(terms.size() * 4);
        for (VariantEffectTerm term : terms.values()) {
            if (term.getName() != null) {
                map.put(term.getName(), term);
            }
            // Replaces each term's synonym set with an immutable copy, so adding synonyms to a
            // term after parse throws.
            term.setSynonyms(Set.copyOf(term.getSynonyms()));
            for (String synonym : term.getSynonyms()) {
                map.put(synonym, term);
            }
        }
        // The returned map is immutable and, coming from Map.copyOf, throws NullPointerException
        // on a null lookup key.
        return Map.copyOf(map);
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    private static int soUriToId(String uri) {
        // Takes the digits after the last /SO_: a URI ending in /SO_0000431 gives "0000431",
        // parsed to 431, the same form idFromString produces.
        int idx = uri.lastIndexOf(SO_URI_PREFIX);
        return Integer.parseInt(uri.substring(idx + SO_URI_PREFIX.length()));
    }

    /**
     * Filter synonyms based on configuration — exclude VAAST and Jannovar
     * synonyms unless explicitly requested.
     */
    private boolean shouldIncludeSynonym(String val) {
        // Synonyms with other prefixes, such as VEP: or snpEff:, are always kept; these are the
        // keys findByName(name, prefix) looks up.
        if (!loadVaastSynonyms && val.startsWith(VAAST_PREFIX)) return false;
        if (!loadJannovarTerms && val.startsWith(JANNOVAR_PREFIX)) return false;
        return true;
    }


    // -----------------------------------------------------------------------
    // OBO Graphs JSON carrier records — Jackson maps JSON fields by name
    // -----------------------------------------------------------------------

    @JsonIgnoreProperties(ignoreUnknown = true)
    private record OboGraphDocument(List<OboGraph> graphs) {
    }

    /**
     * As with the document record, ignoreUnknown lets Jackson skip OBO Graphs fields these records
     * do not declare; fields bind to record components by name, and an absent field becomes null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private record OboGraph(List<OboNode> nodes) {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private record OboNode(String id, String lbl, String type, OboNodeMeta meta) {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private record OboNodeMeta(List<OboSynonym> synonyms) {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private record OboSynonym(String val) {
    }
}
