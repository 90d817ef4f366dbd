/*
 * Splits a multi-allelic VCF record into one biallelic record per alternate allele. Each copies
 * the original, then narrows per-allele data to the reference and that one alternate. INFO and
 * FORMAT values are narrowed by the count type the header declares for their key: A keeps this
 * alternate's value, R keeps the reference and alternate values, and G keeps the three genotype
 * values. AD and PL are narrowed the same way as R and G. Keys with no header line or another
 * count type are copied unchanged.
 */
package net.ralvoria.service;

import htsjdk.variant.variantcontext.Allele;
import htsjdk.variant.variantcontext.Genotype;
import htsjdk.variant.variantcontext.GenotypeBuilder;
import htsjdk.variant.variantcontext.GenotypeLikelihoods;
import htsjdk.variant.variantcontext.GenotypesContext;
import htsjdk.variant.variantcontext.VariantContext;
import htsjdk.variant.variantcontext.VariantContextBuilder;
import htsjdk.variant.vcf.VCFHeader;
import htsjdk.variant.vcf.VCFHeaderLineCount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class VariantSplitter {

  // Splits a multi-allelic variant into one biallelic variant per alternate allele
  public List<VariantContext> splitMultiallelicToBiallelic(VariantContext vc, VCFHeader header) {
    // Records with zero or one alternate allele come back unchanged in a one-element list.
    if (vc.getAlternateAlleles().size() <= 1) {
      return List.of(vc); // No splitting needed
    }

    List<VariantContext> biallelicVariants = new ArrayList<>();

    // Reference allele
    Allele refAllele = vc.getReference();

    for (Allele altAllele : vc.getAlternateAlleles()) {
      VariantContextBuilder vcb = new VariantContextBuilder(vc);
      vcb.alleles(List.of(refAllele, altAllele));

      // Handle INFO fields
      for (Map.Entry<String, Object> infoField : vc.getAttributes().entrySet()) {
        String key = infoField.getKey();
        Object value = infoField.getValue();

        if (header.hasInfoLine(key)) {
          VCFHeaderLineCount countType = header.getInfoHeaderLine(key).getCountType();

          // getAlleleIndex gives 0 for the reference and 1 upward for alternates, so subtracting 1
          // yields the position in an A list. For alternates T and G, splitting on G takes element
          // 1. A value that is not a List is not overwritten, so the copied original stays.
          if (countType.equals(VCFHeaderLineCount.A)) {
            // One value per alternate allele
            if (value instanceof List<?> values) {
              if (values.size() > vc.getAlternateAlleles().size()) {
                throw new IllegalArgumentException("Unexpected number of values in INFO field: " + key);
              }
              vcb.attribute(key, values.get(vc.getAlleleIndex(altAllele) - 1)); // Skip the reference allele
            }
          } else if (countType.equals(VCFHeaderLineCount.R) && value instanceof List<?> values) {
            // One value per allele (ref + alts)
            if (values.size() == vc.getNAlleles()) {
              // For R values [10, 5, 3] and alternate G at allele index 2, the split record gets
              // [10, 3].
              vcb.attribute(key, List.of(values.get(0), values.get(vc.getAlleleIndex(altAllele))));
            } else {
              throw new IllegalArgumentException("Unexpected number of values in INFO field: " + key);
            }
          } else {
            // Other count types, including G, which is not narrowed at INFO level, keep the full
            // value.
            vcb.attribute(key, value); // Copy as is
          }
        } else {
          vcb.attribute(key, value); // Default to copying as is
        }
      }

      // Handle FORMAT fields (per sample)
      GenotypesContext genotypes = GenotypesContext.create(vc.getGenotypes().size());
      // Each sample is rebuilt from a copy of its genotype, and its alleles are remapped at the
      // end. Splitting on T, a G/T call becomes REF/T.
      for (Genotype genotype : vc.getGenotypes()) {
        GenotypeBuilder gb = new GenotypeBuilder(genotype);

        // Always retain GQ field
        if (genotype.hasGQ()) {
          gb.GQ(genotype.getGQ());
        }

        // Always retain DP field
        if (genotype.hasDP()) {
          gb.DP(genotype.getDP());
        }

        // Handle AD field
        if (genotype.hasAD()) {
          int[] adValues = genotype.getAD();
          if (adValues.length != vc.getNAlleles()) {
            throw new IllegalArgumentException("Unexpected number of AD values in FORMAT field.");
          }
          // AD must hold one depth per allele. The split keeps the reference depth and this
          // alternate's depth.
          gb.AD(new int[] {adValues[0], adValues[vc.getAlleleIndex(altAllele)]});
        }

        if (genotype.hasPL()) {
          int[] plValues = genotype.getPL();
          int numAlleles = vc.getNAlleles();
          if (numAlleles > 2) {
            // PL is ordered by diploid genotype, so the three kept entries are those for ref/ref,
            // ref/alt and alt/alt. For alternate index 2 these are positions 0, 3 and 5.
            int[] idx = biallelicLikelihoodIndices(0, vc.getAlleleIndex(altAllele));
            int[] biallelicPL = new int[] {plValues[idx[0]], plValues[idx[1]], plValues[idx[2]]};
            gb.PL(biallelicPL);
          } else {
            gb.PL(plValues);
          }
        }

        // Handle extended FORMAT fields
        for (Map.Entry<String, Object> formatField : genotype.getExtendedAttributes().entrySet()) {
          String key = formatField.getKey();
          Object value = formatField.getValue();

          if (header.hasFormatLine(key)) {
            VCFHeaderLineCount countType = header.getFormatHeaderLine(key).getCountType();

            if (countType.equals(VCFHeaderLineCount.G)) {
              // One value per genotype
              if (value instanceof List<?> values) {
                // Keep the values for the ref/ref, ref/alt and alt/alt genotypes
                if (vc.getNAlleles() > 2) {
                  int[] idx = biallelicLikelihoodIndices(0, vc.getAlleleIndex(altAllele));
                  // The largest of the three indices must lie inside the list, otherwise the key
                  // is rejected.
                  if (values.size() > Math.max(idx[0], Math.max(idx[1], idx[2]))) {
                    gb.attribute(key, List.of(values.get(idx[0]), values.get(idx[1]), values.get(idx[2])));
                  } else {
                    throw new IllegalArgumentException("Unexpected number of values in FORMAT field: " + key);
                  }
                } else {
                  gb.attribute(key, value);
                }
              }
            } else if (countType.equals(VCFHeaderLineCount.R)) {
              // One value per allele (ref + alts)
              if (value instanceof List<?> values) {
                // Unlike the INFO case, FORMAT R and A lists must match their allele counts
                // exactly, or an IllegalArgumentException is thrown.
                if (values.size() == vc.getNAlleles()) {
                  gb.attribute(key, List.of(values.get(0), values.get(vc.getAlleleIndex(altAllele))));
                } else {
                  throw new IllegalArgumentException("Unexpected number of values in FORMAT field: " + key);
                }
              }
            } else if (countType.equals(VCFHeaderLineCount.A)) {
              // One value per alternate allele
              if (value instanceof List<?> values) {
                if (values.size() == vc.getAlternateAlleles().size()) {
                  gb.attribute(key, values.get(vc.getAlleleIndex(altAllele) - 1)); // Skip the reference allele
                } else {
                  throw new IllegalArgumentException("Unexpected number of values in FORMAT field: " + key);
                }
              }
            } else {
              gb.attribute(key, value); // Copy as is
            }
          } else {
            gb.attribute(key, value); // Default to copying as is
          }
        }

        // Each original allele maps onto the split record: a no-call stays, this alt stays, any
        // other allele becomes ref.
        genotypes.add(gb.alleles(genotype.getAlleles().stream()
            .map(a -> a.isNoCall() || a.equals(altAllele) ? a : refAllele).toList()).make());
      }
      vcb.genotypes(genotypes);

      // Add the biallelic variant to the result
      biallelicVariants.add(vcb.make());
    }

    // The result holds one record per alternate allele, in the order the alternates appear in vc.
    return biallelicVariants;
  }

  /**
   * Returns the PL positions of the hom-ref, het and hom-alt genotypes for the given pair of
   * allele indices. It uses htsjdk's diploid ordering, where genotype j/k with j≤k sits at
   * k(k+1)/2 + j.
   */
  private static int[] biallelicLikelihoodIndices(int refIndex, int altIndex) {
    return new int[] {
        GenotypeLikelihoods.calculatePLindex(refIndex, refIndex),
        GenotypeLikelihoods.calculatePLindex(refIndex, altIndex),
        GenotypeLikelihoods.calculatePLindex(altIndex, altIndex)
    };
  }
}
