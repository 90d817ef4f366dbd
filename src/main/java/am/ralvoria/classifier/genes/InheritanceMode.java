/*
 * Maps free-text inheritance descriptions to a fixed set of modes, each with a display name and
 * extra spellings. A static block fills one shared lowercase map from each constant's name and
 * alternative names. Both from and parseList read that map, so matching ignores case, and
 * surrounding spaces are removed only in parseList.
 */
package am.ralvoria.classifier.genes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

public enum InheritanceMode {
    AD("Autosomal dominant", "Autosomal dominant", "Autosomal Dominant", "Autosomal dominant inheritance", "Autosomal dominant inheritance (mosaic)"),
    AD_Imprinting("Autosomal dominant imprinting", "AD_IMPRINTING", "Autosomal Dominant Imprinting", "Autosomal dominant inheritance (with paternal imprinting (HP:0012274))"),
    AR("Autosomal recessive", "Autosomal recessive", "Autosomal Recessive", "Autosomal recessive inheritance", "Autosomal recessive inheritance (with genetic anticipation)"),
    BG("Blood group", "Blood group"),
    Digenic("Digenic"),
    Maternal("Maternal"),
    Methylation("Methylation"),
    Mitochondrial("Mitochondrial", "MITOCHONDRIAL", "MT", "Mitochondrial inheritance", "Mitochondrial inheritance (primarily or exclusively heteroplasmic)"),
    Multigenic("Multigenic"),
    SD("Semidominant", "Semidominant", "Semi dominant", "Semidominant inheritance"),
    SM("Somatic mosaicism", "Somatic mosaicism"),
    XL("X-linked", "X-linked", "X-linked inheritance"),
    XLD("X-linked Dominant", "X-linked Dominant", "X-linked inheritance (dominant (HP:0001423))"),
    XLR("X-linked Recessive", "X-linked Recessive", "X-linked recessive", "X-linked inheritance (recessive (HP:0001419))"),
    YL("Y-linked", "Y-linked", "Y-linked inheritance"),
    Unknown("Unknown", "Unknown");

    @Getter
    private final String printName;
    private final String[] alternativeNames;
    /**
     * Declared before the static block, so it already exists when the block runs, since static
     * initializers run in textual order after all constants are built.
     */
    private static final Map<String, InheritanceMode> nameToEnum = new HashMap<>();

    // Case-insensitive lookup by enum name and every alternative name
    static {
        for (InheritanceMode mode : InheritanceMode.values()) {
            // The print name is not added itself, only the enum name and alternatives. On a
            // duplicate key, a later put replaces the earlier mode.
            nameToEnum.put(mode.name().toLowerCase(), mode);
            for (String altName : mode.alternativeNames) {
                nameToEnum.put(altName.toLowerCase(), mode);
            }
        }
    }

    InheritanceMode(String printName, String... alternativeNames) {
        this.printName = printName;
        this.alternativeNames = alternativeNames;
    }

    /**
     * Returns null for unmatched text, and no trimming is done, so " AD" gives null. A null
     * argument throws NullPointerException from toLowerCase.
     */
    public static InheritanceMode from(String text) {
        return nameToEnum.get(text.toLowerCase());
    }

    /**
     * Keeps input order and duplicates, and drops unknown entries. For example, "AD, ar, foo, AD"
     * gives [AD, AR, AD], and an empty string gives an empty list.
     */
    public static List<InheritanceMode> parseList(String text) {
        List<InheritanceMode> modes = new ArrayList<>();
        String[] entries = text.split(",");
        for (String entry : entries) {
            String trimmedEntry = entry.trim();
            InheritanceMode mode = InheritanceMode.from(trimmedEntry);
            if (mode != null) {
                modes.add(mode);
            }
        }
        return modes;
    }
}
