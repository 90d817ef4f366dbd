/*
 * Maps named groups of variant effects, read from well-known-effects.json, to sets of SO ids and
 * answers whether a term belongs to a group. The term manager builds it after parsing; the
 * constructor reads the JSON as group name to list of SO names and resolves each name to an id
 * through the manager, so every name must already be loaded. Membership is tested on the term's
 * numeric id alone. The string constants are the group keys the named accessors pass to is, so the
 * JSON must contain each of them.
 */
package am.ralvoria.ontology;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named groups of Sequence Ontology variant effects, loaded from
 * {@code well-known-effects.json}.
 * <p>
 * All "is" methods look up an {@link IntOpenHashSet} of identifiers,
 * resolved at startup by name from the {@link SequenceOntologyTermManager}.
 */
public class WellKnownVariantEffects {

    /**
     * Each value must equal a key in well-known-effects.json; is throws IllegalArgumentException
     * for a key the JSON lacks.
     */
    public static final String FRAMESHIFT              = "frameshift";
    public static final String SPLICE_DONOR            = "spliceDonor";
    public static final String SPLICE_ACCEPTOR         = "spliceAcceptor";
    public static final String SPLICE_DONOR_5TH        = "spliceDonor5th";
    public static final String SPLICE_REGION           = "spliceRegion";
    public static final String INFRAME_DELETION        = "inframeDeletion";
    public static final String INFRAME_INSERTION       = "inframeInsertion";
    public static final String INFRAME_INDEL           = "inframeIndel";
    public static final String MISSENSE                = "missense";
    public static final String SYNONYMOUS              = "synonymous";
    public static final String STOP_GAINED             = "stopGained";
    public static final String STOP_LOST               = "stopLost";
    public static final String START_LOST              = "startLost";
    public static final String LOF                     = "lof";
    public static final String DOWNSTREAM              = "downstream";
    public static final String UPSTREAM                = "upstream";
    public static final String EXON_LOSS               = "exonLoss";
    public static final String INTERGENIC             = "intergenic";
    public static final String INTRON                  = "intron";
    public static final String SPLICE_DONOR_REGION     = "spliceDonorRegion";
    public static final String SPLICE_POLYPYRIMIDINE   = "splicePolypyrimidineTract";

    /**
     * Written only in the constructor; names are stored as ids, so lookups need no name matching.
     */
    private final Map<String, IntSet> groups;

    /**
     * Package-private and built by SequenceOntologyTermManager.configure once parse has produced
     * the name map. An absent resource or any unresolved name throws IllegalStateException, so no
     * partly filled instance is returned.
     */
    WellKnownVariantEffects(SequenceOntologyTermManager so) {
        Map<String, List<String>> config = loadConfig();
        groups = new HashMap<>();
        config.forEach((groupName, soNames) -> {
            // A name repeated within one list collapses to a single id in the set; different
            // groups may share ids.
            int[] ids = soNames.stream().mapToInt(n -> id(so, n)).toArray();
            groups.put(groupName, new IntOpenHashSet(ids));
        });
    }

    private static Map<String, List<String>> loadConfig() {
        try (InputStream is = WellKnownVariantEffects.class
                .getResourceAsStream("well-known-effects.json")) {
            // try-with-resources accepts a null resource, so the absent-resource case reaches this
            // check; the IllegalStateException thrown here is not an IOException and skips the
            // handler below.
            if (is == null)
                throw new IllegalStateException("well-known-effects.json not found on classpath");
            // The diamond TypeReference takes the method's return type, so the JSON must be an
            // object whose values are arrays of strings.
            return new ObjectMapper().readValue(is, new TypeReference<>() {});
        } catch (IOException e) {
            throw new IllegalStateException("Failed to load well-known-effects.json", e);
        }
    }

    private static int id(SequenceOntologyTermManager so, String name) {
        // Exact name or synonym lookup, so group lists must spell each term as its ontology label
        // or a kept synonym; prefix and _variant fallbacks do not apply.
        VariantEffectTerm term = so.findByName(name);
        if (term == null)
            throw new IllegalStateException("SO term not found in ontology: " + name);
        return term.getId();
    }

    /** Check if {@code t} belongs to the named group (see the group constants). */
    public boolean is(String group, VariantEffectTerm t) {
        // Example: is(MISSENSE, t) fetches the set stored under "missense" and checks t.getId(); a
        // null t throws NullPointerException.
        IntSet set = groups.get(group);
        if (set == null) throw new IllegalArgumentException("Unknown group: " + group);
        return set.contains(t.getId());
    }

    // -- Convenience accessors (inline via is()) --------------------------

    public boolean isMissense(VariantEffectTerm t)                    { return is(MISSENSE, t); }
    public boolean isFrameshift(VariantEffectTerm t)                  { return is(FRAMESHIFT, t); }
    public boolean isSpliceRegion(VariantEffectTerm t)                { return is(SPLICE_REGION, t); }
    public boolean isSpliceDonor(VariantEffectTerm t)                 { return is(SPLICE_DONOR, t); }
    public boolean isSpliceAcceptor(VariantEffectTerm t)              { return is(SPLICE_ACCEPTOR, t); }
    public boolean isSpliceDonor5th(VariantEffectTerm t)              { return is(SPLICE_DONOR_5TH, t); }
    public boolean isInframeDeletion(VariantEffectTerm t)             { return is(INFRAME_DELETION, t); }
    public boolean isInframeInsertion(VariantEffectTerm t)            { return is(INFRAME_INSERTION, t); }
    public boolean isInframeIndel(VariantEffectTerm t)                { return is(INFRAME_INDEL, t); }
    public boolean isSynonymous(VariantEffectTerm t)                  { return is(SYNONYMOUS, t); }
    public boolean isStopGained(VariantEffectTerm t)                  { return is(STOP_GAINED, t); }
    public boolean isStopLost(VariantEffectTerm t)                    { return is(STOP_LOST, t); }
    public boolean isStartLost(VariantEffectTerm t)                   { return is(START_LOST, t); }
    public boolean isLof(VariantEffectTerm t)                         { return is(LOF, t); }
    public boolean isDownstream(VariantEffectTerm t)                  { return is(DOWNSTREAM, t); }
    public boolean isUpstream(VariantEffectTerm t)                    { return is(UPSTREAM, t); }
    public boolean isExonLoss(VariantEffectTerm t)                    { return is(EXON_LOSS, t); }
    public boolean isIntergenic(VariantEffectTerm t)                  { return is(INTERGENIC, t); }
    public boolean isIntron(VariantEffectTerm t)                      { return is(INTRON, t); }
    public boolean isSpliceDonorRegion(VariantEffectTerm t)           { return is(SPLICE_DONOR_REGION, t); }
    /**
     * Like every accessor above, a fixed-key call to is; any term object with an id in the group
     * matches, whichever instance it is.
     */
    public boolean isSplicePolypyrimidineTract(VariantEffectTerm t)   { return is(SPLICE_POLYPYRIMIDINE, t); }
}
