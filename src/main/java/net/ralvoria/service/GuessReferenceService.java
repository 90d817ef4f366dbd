package net.ralvoria.service;

import am.ralvoria.utils.variant.id.GenomeVersion;

import htsjdk.samtools.reference.ReferenceSequenceFile;
import htsjdk.variant.vcf.VCFFileReader;
import htsjdk.variant.vcf.VCFHeader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class GuessReferenceService {
  
  private final Map<String, ReferenceSequenceFile> referenceFiles;
  // Threshold for considering a reference a clear winner
  private static final int DISCRIMINATIVE_VARIANT_THRESHOLD = 10;

  /**
   * Checks each VCF REF allele against every loaded reference and returns a winner as soon as one
   * leads the runner-up by the threshold. It returns null if no reference ever leads by that much,
   * if fewer than two references are loaded, or on any error. The map keys must be names that
   * GenomeVersion.fromString accepts.
   */
  public GenomeVersion guessReference(File vcfFile) {
    log.info("Inside guessReference");
    try {
      // Passing false means the VCF needs no index file.
      try (var vcfReader = new VCFFileReader(vcfFile, false)) {
        vcfReader.getFileHeader();

        // Map to store match counts for each reference
        var referenceMatchCounts = new HashMap<String, Integer>();
        // Also keep track of mismatch counts for debugging purposes
        var referenceMismatchCounts = new HashMap<String, Integer>();

        // Initialize counts for each reference
        for (var referenceName : referenceFiles.keySet()) {
          referenceMatchCounts.put(referenceName, 0);
          referenceMismatchCounts.put(referenceName, 0);
        }

        // Iterate through all variants
        for (var variant : vcfReader) {
          var chromosome = variant.getContig();
          var position = variant.getStart();
          var vcfRef = variant.getReference().getBaseString();

          // Check against each reference sequence
          for (var entry : referenceFiles.entrySet()) {
            var referenceName = entry.getKey();
            var refFile = entry.getValue();
            var refSequence = refFile.getSequence(chromosome);

            // Only the start is bounds-checked. A REF allele running past the contig end makes the
            // String constructor throw, which ends the whole guess with null.
            if (refSequence != null && position <= refSequence.length()) {
              // VCF positions are 1-based, so position 100 starts at byte index 99.
              String referenceBase = new String(refSequence.getBases(), position - 1, vcfRef.length());
              if (referenceBase.equals(vcfRef)) {
                referenceMatchCounts.put(referenceName, referenceMatchCounts.get(referenceName) + 1);
              } else {
                referenceMismatchCounts.put(referenceName, referenceMismatchCounts.get(referenceName) + 1);
              }
            }
          }

          // Find the top two references by match count
          var sortedCounts = referenceMatchCounts.entrySet().stream()
              .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
              .collect(Collectors.toList());

          // With a single reference no lead can be measured, so no guess is ever returned.
          if (sortedCounts.size() >= 2) {
            var topReference = sortedCounts.get(0);
            var secondReference = sortedCounts.get(1);

            // If the top reference has a clear lead, return it
            if (topReference.getValue() - secondReference.getValue() >= DISCRIMINATIVE_VARIANT_THRESHOLD) {
              for (var referenceName : referenceFiles.keySet()) {
                log.info(referenceName + " match: " + referenceMatchCounts.get(referenceName));
                log.info(referenceName + " mismatch: " + referenceMismatchCounts.get(referenceName));
              }
              return GenomeVersion.fromString(topReference.getKey());
            }
          }

        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

/**
   * Guesses the reference genome version from VCF header information
   * @param header The VCF header from which to guess the reference genome version
   * @return The guessed reference genome version, or null if it could not be determined
   */
  public GenomeVersion guessReferenceVersionFromHeader(VCFHeader header) {
    // Try to detect from contig lengths
    var chr1Contig = header.getContigLines().stream()
        .filter(contig -> contig.getID().equals("1") || contig.getID().equals("chr1"))
        .findFirst()
        .orElse(null);

    // Only exact chr1 lengths are recognized. Any other assembly falls through to the metadata
    // check.
    if (chr1Contig != null) {
      var chr1Length = chr1Contig.getSAMSequenceRecord().getSequenceLength();
      // Chr 1 length varies slightly between assemblies
      if (chr1Length == 248956422) { // GRCh38/hg38
        return GenomeVersion.HG38;
      } else if (chr1Length == 249250621) { // GRCh37/hg19
        return GenomeVersion.HG19;
      }
    }

    // Look for reference genome in VCF metadata
    var referenceEntry = header.getMetaDataLine("reference");
    if (referenceEntry != null) {
      // This is a plain substring test and "38" is tested first, so "GRCh38" gives HG38 and "hg19"
      // gives HG19.
      if (referenceEntry.getValue().contains("38")) {
        return GenomeVersion.HG38;
      } else if (referenceEntry.getValue().contains("37") || referenceEntry.getValue().contains("19")) {
        return GenomeVersion.HG19;
      }
    }

    // If we still can't determine, return null
    return null;
  }
}
