/*
 * Fetches an annotation database from the hub into the local annotations directory. pull fills in
 * a missing version from the versions endpoint by taking the first entry, returns early when that
 * version already exists locally, and otherwise calls downloadHivePartitionedDatabase. That method
 * asks the download endpoint for a map of file names to presigned URLs plus description, README
 * and license text, writes all of it into a randomly named staging folder under __temp, and
 * retries each file up to three times. The version folder is moved to owner/name/version only
 * after AnnotationService's correctness check passes; the staging folder is deleted whichever way
 * the check goes.
 */
package net.ralvoria.service;

import com.moandjiezana.toml.TomlWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.ralvoria.model.hub.AnnotationDatabaseIdentifier;
import net.ralvoria.model.hub.AnnotationDownloadRequest;
import net.ralvoria.model.hub.AnnotationDownloadResponse;
import net.ralvoria.remote.RalvoRiaClient;
import net.ralvoria.service.model.DatabaseCorrectnessCheckResult;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;
import org.springframework.web.util.UriComponentsBuilder;

@Service
@AllArgsConstructor
@Slf4j
public class AnnotationDownloadService {

    /**
     * Staging folder name under the annotations directory; each download gets its own random
     * subfolder beneath it, so partial files never show up in the owner/name/version tree.
     */
    public static final String ANNOTATION_TEMP_DIR = "__temp";

    private final RestClient restClient;
    private final EnvironmentService environmentService;
    private final AnnotationService annotationService;

    public String pull(AnnotationDatabaseIdentifier annotationIdentifier)  throws IOException {
        environmentService.requireLoggedIn();
        Path path = environmentService.getAnnotationsDir();

        // A null version means latest: the first element of the server's list is taken, so the
        // server's ordering decides which version that is.
        if (annotationIdentifier.getVersion() == null) {
            String hostAndPath =  environmentService.getHost() + "api-public/v1/hub/versions";
            URI uri = UriComponentsBuilder.fromUriString(hostAndPath)
                    .queryParam("id", annotationIdentifier.toString())
                    .build()
                    .toUri();
            List<String> versions = restClient
                    .get()
                    .uri(uri)
                    .header(environmentService.getLogin() != null ? "Authorization" : "dummy",
                            "Basic " + RalvoRiaClient.encodeCredentials(environmentService.getLogin(), environmentService.getApiKey()))
                    .retrieve()
                    .body(List.class);
            // An empty list is returned as a message rather than thrown.
            if (versions.isEmpty()) {
                return "No versions found for " + annotationIdentifier;
            }
            // This changes the caller's identifier, so the existence check, the download and the
            // returned messages all use the resolved version.
            annotationIdentifier.setVersion(versions.get(0));
        }
        // No download happens when this exact version is already present locally.
        if (annotationService.exists(annotationIdentifier)) {
            return "Database already in newest version locally: " + annotationIdentifier;
        }
        // The base URL is passed without a trailing slash because the download method appends
        // /download itself.
        downloadHivePartitionedDatabase(annotationIdentifier, path, environmentService.getHost() + "api-public/v1/hub");
        return "Pulled " + annotationIdentifier;
    }


    public void downloadHivePartitionedDatabase(AnnotationDatabaseIdentifier annotationDatabaseIdentifier, Path destinationDirectory, String serverUrl) throws IOException {

        AnnotationDownloadRequest downloadRequest = new AnnotationDownloadRequest();
        downloadRequest.setOwner(annotationDatabaseIdentifier.getOwner());
        downloadRequest.setName(annotationDatabaseIdentifier.getName());

        // A random 10-character alphanumeric suffix keeps separate downloads from sharing a
        // staging folder.
        String randomString = RandomStringUtils.insecure().nextAlphanumeric(10);
        Path tempTopDirectory = destinationDirectory.resolve(ANNOTATION_TEMP_DIR).resolve(randomString);
        // The staging path mirrors owner/name/version, so finishing is a single move of the
        // version folder.
        Path annotationTempVersionDirectory = tempTopDirectory.resolve(annotationDatabaseIdentifier.getOwner()).resolve(annotationDatabaseIdentifier.getName()).resolve(annotationDatabaseIdentifier.getVersion());
        Path annotationTargetVersionDirectory = destinationDirectory.resolve(annotationDatabaseIdentifier.getOwner()).resolve(annotationDatabaseIdentifier.getName()).resolve(annotationDatabaseIdentifier.getVersion());

        if (annotationDatabaseIdentifier.getVersion() == null) {
            throw new RuntimeException("Version is required for downloading the database.");
        } else {
            downloadRequest.setVersion(annotationDatabaseIdentifier.getVersion());
        }

        String presignedUrlEndpoint = serverUrl + "/download";
        AnnotationDownloadResponse afr = restClient.post()
                .uri(URI.create(presignedUrlEndpoint))
                .body(downloadRequest)
                .header(environmentService.getLogin() != null ? "Authorization" : "dummy",
                        "Basic " + RalvoRiaClient.encodeCredentials(environmentService.getLogin(), environmentService.getApiKey()))
                .retrieve()
                .body(AnnotationDownloadResponse.class);
        // A null response or an empty file map stops the download before any directory is created.
        if (afr == null || afr.getFiles().isEmpty()) {
            throw new RuntimeException("No files found for the requested database.");
        }
        Files.createDirectories(annotationTempVersionDirectory);
        Path readmeFile = annotationTempVersionDirectory.resolve("README.md");
        if (StringUtils.isNotBlank(afr.getDescriptionText())) {
            Files.writeString(readmeFile, afr.getDescriptionText());
        }
        Path licenseFile = annotationTempVersionDirectory.resolve("LICENSE.txt");
        if (StringUtils.isNotBlank(afr.getLicenseText())) {
            Files.writeString(licenseFile, afr.getLicenseText());
        }
        // The description is always written as TOML, whereas README.md and LICENSE.txt are written
        // only when their text is non-blank.
        Path descriptionFile = annotationTempVersionDirectory.resolve("description.toml");
        TomlWriter tomlWriter = new TomlWriter();
        tomlWriter.write(afr.getDescription(), descriptionFile.toFile());
        int counter = 1;
        int totalFiles = afr.getFiles().size();

        int maxRetries = 3;

        for (Map.Entry<String, String> entry : afr.getFiles().entrySet()) {
            String fileName = entry.getKey();
            String presignedUrl = entry.getValue();
            Path filePath = annotationTempVersionDirectory.resolve(fileName);
            // Normalizing both paths rejects names such as ../x or absolute paths that would land
            // outside the staging folder, and names such as . that resolve to the folder itself.
            Path baseDirectory = annotationTempVersionDirectory.toAbsolutePath().normalize();
            Path normalizedFilePath = filePath.toAbsolutePath().normalize();
            if (!normalizedFilePath.startsWith(baseDirectory) || normalizedFilePath.equals(baseDirectory)) {
                throw new RuntimeException("Invalid file name in download response: " + fileName);
            }
            // Create directories if needed
            Files.createDirectories(filePath.getParent());

            int attempt = 0;
            boolean success = false;
            // Each attempt opens a new connection and rewrites the file from the start, because
            // newOutputStream truncates an existing file.
            while (attempt < maxRetries && !success) {
                attempt++;
                log.info(String.format("Downloading file: %d/%d %s (Attempt %d/%d)", counter, totalFiles, fileName, attempt, maxRetries));
                long totalBytes = 0;
                long downloadedBytes = 0;
                try {
                    URL url = URI.create(presignedUrl).toURL();
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(30000);  // 30 sec for connect timeout
                    connection.setReadTimeout(60000);    // 1 min for reading data

                    // getContentLength gives -1 when the length is unknown or does not fit in an
                    // int; progress is then reported as -1.
                    totalBytes = connection.getContentLength(); // Get total size from Content-Length
                    try (InputStream inputStream = connection.getInputStream();
                            OutputStream outputStream = Files.newOutputStream(filePath)) {
                        byte[] buffer = new byte[8192];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                            downloadedBytes += bytesRead;
                            // Percent complete in whole numbers, for example 4096 of 16384 bytes
                            // gives 25.
                            int progress = totalBytes > 0 ? (int) ((downloadedBytes * 100) / totalBytes) : -1;
                            log.info(AnnotationUploadService.createProgressBar(progress) + "\r");
                        }
                    }
                    success = true; // Download successful
                } catch (IOException e) {
                    log.error("Attempt {}/{} failed to download file: {}", attempt, maxRetries, fileName, e);
                    // After the third failed attempt the exception escapes and aborts the whole
                    // database download; earlier attempts only log and retry.
                    if (attempt >= maxRetries) {
                        throw new RuntimeException("Failed to download file after " + maxRetries + " attempts: " + fileName, e);
                    }
                }
            }
            counter++;
        }
        log.info("Downloaded all files for the database: " + annotationDatabaseIdentifier);

        log.info("Checking correctness of the downloaded files...");
        // The check runs on the staging copy, so a database that fails it never reaches the target
        // path.
        DatabaseCorrectnessCheckResult checkResult = annotationService.checkDbCorrectness(annotationTempVersionDirectory);
        if (checkResult.isCorrect()) {
            Files.createDirectories(annotationTargetVersionDirectory.getParent());
            // ATOMIC_MOVE makes the version folder appear complete or not at all; Files.move
            // throws if the two paths cannot be moved atomically, for example across file stores.
            Files.move(annotationTempVersionDirectory, annotationTargetVersionDirectory, StandardCopyOption.ATOMIC_MOVE);
            // Removes the random staging folder together with the owner and name folders left
            // empty inside it.
            FileUtils.deleteDirectory(tempTopDirectory.toFile());
        } else {
            log.error("Database download failed. The downloaded files are not correct.");
            log.error("Message is {}", checkResult.getMessage());
            FileUtils.deleteDirectory(tempTopDirectory.toFile());
            throw new RuntimeException("Database download failed. The downloaded files are not correct.");
        }
    }
}
