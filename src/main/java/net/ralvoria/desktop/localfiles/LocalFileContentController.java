package net.ralvoria.desktop.localfiles;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import net.ralvoria.desktop.sample.LocalFile;
import net.ralvoria.desktop.sample.LocalSample;
import net.ralvoria.desktop.sample.LocalSampleRegistry;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * Serves the raw bytes of files registered in the {@link LocalSampleRegistry}. Only files that are
 * {@link LocalFile#viewable()} are served.
 *
 * <p><b>Security:</b> this endpoint speaks in server-issued IDs only - the {@code sourceId} of an
 * enrolled file (see {@link LocalSample#fileBySourceId}). The client never supplies, and the server
 * never resolves, a filesystem path - so it cannot be turned into an arbitrary file reader. Content
 * is served with {@code X-Content-Type-Options: nosniff} and a strict {@code default-src 'none'}
 * {@code Content-Security-Policy}, so even a tampered file cannot script the renderer; HTML is sent
 * as a download, never rendered inline.
 */
@RestController
@RequestMapping("/api-x/v1/desktop/local-files/samples")
@RequiredArgsConstructor
public class LocalFileContentController {

    private final LocalSampleRegistry sampleRegistry;


    /**
     * Streams the bytes of an enrolled, viewable file.
     */
    @GetMapping("/{samplePublicId}/files/{sourceId}/content")
    public ResponseEntity<Resource> content(@PathVariable String samplePublicId, @PathVariable String sourceId) {
        // An unknown sample and an unknown file in a known sample give the same 404, so the two
        // cases can't be told apart.
        LocalFile file = sampleRegistry.find(samplePublicId)
                .flatMap(sample -> sample.fileBySourceId(sourceId))
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND,
                        "Unknown local file " + sourceId + " in sample " + samplePublicId));
        // Enrolled files that are not viewable are refused with 403. The index endpoint does not
        // make this check.
        if (!file.viewable()) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN,
                    "Serving " + file.fileType() + " files is not supported on desktop yet.");
        }
        // Checked on every request because an enrolled file may have moved or been deleted after
        // enrollment. A vanished file counts as not found rather than as a server error.
        if (!Files.isReadable(file.path())) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND,
                    "File is no longer readable: " + file.displayName());
        }

        // HTML never renders inline: it is sent as a binary attachment instead.
        boolean isHtml = "HTML".equals(file.fileType());
        // Only HTML is forced to octet-stream. Other types go through mediaType, which falls back
        // to octet-stream for anything not listed.
        ResponseEntity.BodyBuilder response = ResponseEntity.ok()
                .contentType(isHtml ? MediaType.APPLICATION_OCTET_STREAM : mediaType(file.fileType()))
                // Never let the browser sniff a rendered type out of the bytes; and whatever
                // executable content the file carries, it may fetch nothing and render nothing.
                .header("X-Content-Type-Options", "nosniff")
                .header("Content-Security-Policy",
                        "default-src 'none'; style-src 'unsafe-inline'; img-src data:");
        if (isHtml) {
            // The display name is encoded as UTF-8 in the filename, so non-ASCII names survive the
            // download.
            response.header(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.attachment()
                    .filename(file.displayName(), StandardCharsets.UTF_8)
                    .build().toString());
        }
        return response.body(new FileSystemResource(file.path()));
    }

    /**
     * Streams the index sidecar of an enrolled file ({@code .bai}/{@code .crai}/{@code .tbi}/{@code .csi}),
     * found next to it by the usual naming convention. The index is found server-side - the request
     * names no path, only the file it belongs to.
     */
    @GetMapping("/{samplePublicId}/files/{sourceId}/index")
    public ResponseEntity<Resource> index(@PathVariable String samplePublicId, @PathVariable String sourceId) {
        LocalFile file = sampleRegistry.find(samplePublicId)
                .flatMap(sample -> sample.fileBySourceId(sourceId))
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND,
                        "Unknown local file " + sourceId + " in sample " + samplePublicId));
        Path sidecar = indexSidecar(file)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND,
                        "No index file found next to " + file.displayName()));
        // Index bytes are always sent as opaque binary. The CSP header is not set here, unlike on
        // the content endpoint.
        return ResponseEntity.ok()
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .header("X-Content-Type-Options", "nosniff")
                .body(new FileSystemResource(sidecar));
    }

    /**
     * Index naming convention per file kind; returns the first readable candidate.
     */
    private static Optional<Path> indexSidecar(LocalFile file) {
        // The sidecar is looked up on every call, so an index added or removed after enrollment is
        // picked up.
        Path dataFile = file.path();
        String name = dataFile.getFileName().toString();
        String lower = name.toLowerCase(Locale.ROOT);
        List<String> candidates = new ArrayList<>();
        if (lower.endsWith(".bam")) {
            candidates.add(name + ".bai");
            // Tries both forms in order: the name with ".bai" appended, then with ".bam" (4
            // characters) swapped for ".bai". For "a.bam" that is "a.bam.bai" first, then "a.bai".
            // The original casing of the name is kept; only the extension test uses lowercase.
            candidates.add(name.substring(0, name.length() - 4) + ".bai");
        } else if (lower.endsWith(".cram")) {
            candidates.add(name + ".crai");
            // ".cram" is 5 characters, so for "a.cram" the second candidate is "a.crai", tried
            // after "a.cram.crai".
            candidates.add(name.substring(0, name.length() - 5) + ".crai");
        } else if (lower.endsWith(".vcf.gz") || lower.endsWith(".vcf.bgz")) {
            // For compressed VCF the tabix index is preferred and CSI is the fallback. Any other
            // extension adds no candidates, so the result is empty and the request answers 404.
            candidates.add(name + ".tbi");
            candidates.add(name + ".csi");
        } else if (lower.endsWith(".bcf")) {
            candidates.add(name + ".csi");
        }
        Path dir = dataFile.getParent();
        for (String candidate : candidates) {
            // getParent() is null for a bare file name; the candidate then resolves against the
            // working directory rather than throwing.
            Path sidecar = dir == null ? Path.of(candidate) : dir.resolve(candidate);
            if (Files.isReadable(sidecar)) {
                return Optional.of(sidecar);
            }
        }
        return Optional.empty();
    }

    /**
     * The keys are exact, upper-case fileType strings; "png" or "JPEG" fall to the default.
     */
    private static MediaType mediaType(String fileType) {
        return switch (fileType) {
            case "PNG" -> MediaType.IMAGE_PNG;
            case "JPG" -> MediaType.IMAGE_JPEG;
            case "SVG" -> MediaType.valueOf("image/svg+xml");
            case "JSON" -> MediaType.APPLICATION_JSON;
            case "TXT" -> MediaType.TEXT_PLAIN;
            default -> MediaType.APPLICATION_OCTET_STREAM;
        };
    }
}
