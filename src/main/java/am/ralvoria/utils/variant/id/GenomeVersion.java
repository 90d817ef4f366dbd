package am.ralvoria.utils.variant.id;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Parsing is case-insensitive over the enum name, canonical name, assembly name and aliases.
 */
public enum GenomeVersion {
	HG19("hg19", "GRCh37", "grch37", "GRCH37"), 
	HG38("hg38", "GRCh38", "grch38", "GRCH38"),
	HS1("hs1", "T2T-CHM13");

	private final String canonicalName; // hg19, hg38, hs1
	private final String grchName;
	private final Set<String> aliases;

	private static final Map<String, GenomeVersion> LOOKUP = new HashMap<>();
	static {
		// Lookup keys are always stored upper-cased; see register()
		for (GenomeVersion v : values()) {
			register(v.name(), v);
			register(v.canonicalName, v);
			register(v.grchName, v);
			for (String a : v.aliases)
				register(a, v);
		}
	}

	private GenomeVersion(String canonicalName, String grchName, String... aliases) {
		this.canonicalName = canonicalName;
		this.grchName = grchName;
		this.aliases = Set.of(aliases);
	}

	private static void register(String key, GenomeVersion v) {
		// putIfAbsent keeps the first owner of a key, so a name shared by two versions resolves to
		// the earlier constant.
		LOOKUP.putIfAbsent(key.toUpperCase(Locale.ROOT), v);
	}

	/** Canonical name used in JSON and for the chrom.sizes resource. */
	public String canonicalName() {
		return canonicalName;
	}

	/** @deprecated Returns the canonical name. Use canonicalName(). */
	@Deprecated
	public String getColloquialName() {
		return canonicalName;
	}

	/** @deprecated Use grchName(). */
	@Deprecated
	public String getGrchName() {
		return grchName;
	}

	/** Assembly name (GRCh37, GRCh38, T2T-CHM13). */
	public String grchName() {
		return grchName;
	}

	@JsonCreator
	public static GenomeVersion fromString(String value) {
		// A null value throws NullPointerException, not IllegalArgumentException.
		GenomeVersion v = LOOKUP.get(value.toUpperCase(Locale.ROOT));
		if (v == null)
			throw new IllegalArgumentException("Unknown genome version: " + value);
		return v;
	}

	@JsonValue
	public String toJson() {
		return canonicalName;
	}

}
