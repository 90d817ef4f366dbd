/*
 * Defines the picocli "variant" command group. Run without a subcommand, the parent only prints
 * its usage. "annotate" merges its own options with the auth and base mixins into one
 * VcfAnnotationArguments, then sends a single variant to VcfService. "custom-fields" asks
 * RalvoRiaClient for the custom annotation fields of the environment's host. Both subcommands hand
 * the renderer a pretty-printed JSON string together with the result object, and both return exit
 * code 0.
 */
package net.ralvoria.cli;

import am.ralvoria.dto.CustomFieldCarrier;
import am.ralvoria.utils.variant.id.GenomeVersion;

import java.util.List;
import java.util.concurrent.Callable;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.cli.converter.VariantIdConverter;
import net.ralvoria.cli.helper.ObjectMapperProvider;
import net.ralvoria.cli.helper.OutputRenderer;
import net.ralvoria.cli.helper.VcfAnnotationArguments;
import net.ralvoria.cli.mixin.AuthMixin;
import net.ralvoria.cli.mixin.BaseAnnotationMixin;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.EnvironmentService;
import net.ralvoria.service.VcfService;
import net.ralvoria.variant.VariantAnnotatedPublicCarrier;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.Option;
import picocli.CommandLine.Spec;

@Component
@Command(name = "variant",
         description = "Annotate individual variants.",
         subcommands = {VariantCommand.Annotate.class, VariantCommand.CustomFields.class})
public class VariantCommand implements Runnable {

	@Spec
	CommandSpec spec;

	@Override
	public void run() {
		// With no subcommand named, the group does no work and writes its help text to standard
		// output; picocli injects the spec field.
		spec.commandLine().usage(System.out);
	}

	@Slf4j
	@Component
	@RequiredArgsConstructor
	@Command(name = "annotate",
	         description = "Annotate a single variant and return JSON. Variant format: [chr]<seq>-<pos>-<ref>-<alt> (e.g. chr1-1000-A-T).")
	public static class Annotate implements Callable<Integer> {

		private final VcfService vcfService;
		private final ObjectMapperProvider objectMapperProvider;
		private final EnvironmentService environmentService;
		private final OutputRenderer renderer;

		@Mixin
		AuthMixin auth;
		@Mixin
		BaseAnnotationMixin base;

		@Option(names = "--variant", required = true,
		        converter = VariantIdConverter.class,
		        description = "Variant in format [chr]<seq>-<pos>-<ref>-<alt> (e.g. chr1-1000-A-T).")
		String variant;

		@Option(names = "--genome", defaultValue = "hg38",
		        description = "Genome version for annotation. Default: hg38.")
		GenomeVersion genome;

		@Option(names = "--endpoint", defaultValue = "api-public/v1/variants-with-config",
		        description = "API endpoint path.", hidden = true)
		String endpoint;

		@Option(names = "--custom-annotations", defaultValue = "",
		        description = "Comma-separated list of custom annotation identifiers to include.")
		String customAnnotations;

		@Override
		public Integer call() throws Exception {
			// This must run before the resolve calls below, so that the username, API key and host
			// are read after the selected profile has been applied to the environment service.
			auth.applyProfileTo(environmentService);

			// Custom annotations are split on commas with no trimming, so "a, b" gives "a" and "
			// b"; an empty or blank value gives an empty list rather than a list holding one empty
			// string.
			VcfAnnotationArguments arguments = new VcfAnnotationArguments()
				.setGenome(genome)
				.setUseEnsembl(base.useEnsembl)
				.setUseRefseq(base.useRefseq)
				.setFlattenConsequences(base.flattenConsequences)
				.setUsername(auth.resolveUsername(environmentService))
				.setApiKey(auth.resolveApiKey(environmentService))
				.setHost(auth.resolveHost(environmentService))
				.setEndpoint(endpoint)
				.setOmitAcmg(base.omitAcmg)
				.setOmitCsq(base.omitCsq)
				.setOmitBasic(base.omitBasic)
				.setOmitAdvanced(base.omitAdvanced)
				.setOmitNormalization(base.omitNormalization)
				.setCustomAnnotations(StringUtils.isNotBlank(customAnnotations)
					? List.of(customAnnotations.split(","))
					: List.of());

			// The service returns a list even though only one variant is passed in.
			List<VariantAnnotatedPublicCarrier> result = vcfService.annotate(variant, arguments);

			// The renderer gets both the pretty JSON text and the list object itself.
			renderer.data(objectMapperProvider.getObjectMapperPretty().writeValueAsString(result), result);
			return 0;
		}
	}

	@Component
	@RequiredArgsConstructor
	@Command(name = "custom-fields", description = "List available custom annotation fields from the RalvoRia Hub.")
	public static class CustomFields implements Callable<Integer> {

		private final RalvoRiaClient ralvoRiaClient;
		private final ObjectMapperProvider objectMapperProvider;
		private final EnvironmentService environmentService;
		private final OutputRenderer renderer;

		@Override
		public Integer call() throws Exception {
			// This command has no auth mixin and applies no profile, so the host comes straight
			// from the environment service's current state.
			List<CustomFieldCarrier> fields = ralvoRiaClient.customAnnotationsList(environmentService.getHost());
			renderer.data(objectMapperProvider.getObjectMapperPretty().writeValueAsString(fields), fields);
			return 0;
		}
	}
}
