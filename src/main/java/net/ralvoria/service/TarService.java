/*
 * Packs a directory tree into a tar archive and extracts one again. createTar walks the tree and
 * sorts the paths so that a directory comes before the paths beneath it. It writes entries named
 * relative to the source with forward slashes, copying bytes only for regular files. untar
 * resolves each entry under the normalized destination, rejects any entry that lands outside it,
 * and creates parent directories before writing each file.
 */
package net.ralvoria.service;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.springframework.stereotype.Service;

/**
 * Packs an annotation database folder into a plain tar and unpacks it again. Entry names are
 * relative to the database folder, so description.toml sits at the root of the archive.
 */
@Service
@Slf4j
public class TarService {

    public void createTar(Path sourceDir, Path outputTar) throws IOException {
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(sourceDir)) {
            // Leaving out the root avoids an entry with an empty name; sorting gives a stable
            // order.
            paths = walk.filter(p -> !p.equals(sourceDir)).sorted().toList();
        }
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(outputTar));
             TarArchiveOutputStream tar = new TarArchiveOutputStream(out)) {
            // Partition paths can exceed the 100-character ustar limit and Parquet files the 8 GiB
            // size limit, so both use the POSIX extensions.
            tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            tar.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
            for (Path path : paths) {
                String name = sourceDir.relativize(path).toString().replace("\\", "/");
                // The entry takes its size and modification time from the file itself.
                TarArchiveEntry entry = new TarArchiveEntry(path.toFile(), name);
                tar.putArchiveEntry(entry);
                if (Files.isRegularFile(path)) {
                    // Directories get a header only; a file's bytes must follow its header and
                    // match the size recorded in the entry.
                    Files.copy(path, tar);
                }
                tar.closeArchiveEntry();
            }
            // Writes the end-of-archive records.
            tar.finish();
        }
        log.info("Created tar {} from {}", outputTar, sourceDir);
    }

    public void untar(Path tarFile, Path destinationDir) throws IOException {
        // Normalizing the base makes the startsWith check below compare like with like.
        Path base = destinationDir.toAbsolutePath().normalize();
        try (InputStream in = new BufferedInputStream(Files.newInputStream(tarFile));
             TarArchiveInputStream tar = new TarArchiveInputStream(in)) {
            TarArchiveEntry entry;
            while ((entry = tar.getNextEntry()) != null) {
                Path target = base.resolve(entry.getName()).normalize();
                // For example, an entry named "../x" extracted under /out normalizes to /x, fails
                // this check and stops extraction; files already written stay on disk.
                if (!target.startsWith(base)) {
                    throw new IOException("Archive entry resolves outside " + base + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // Parents are created here because an archive need not list a file's
                    // directories before the file.
                    Files.createDirectories(target.getParent());
                    // Copies only the current entry's bytes; with no copy options this throws if
                    // the file already exists, so extracting over existing files fails.
                    Files.copy(tar, target);
                }
            }
        }
        log.info("Extracted tar {} to {}", tarFile, destinationDir);
    }
}
