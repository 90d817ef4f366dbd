/*
 * Serves the QC reports of one local sample. The controller looks the sample up by public id in
 * the registry and hands the sample's files to DesktopQcService, which builds the response.
 */
package net.ralvoria.desktop.qc;

import lombok.RequiredArgsConstructor;

import net.ralvoria.desktop.sample.LocalSample;
import net.ralvoria.desktop.sample.LocalSampleRegistry;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequiredArgsConstructor
public class DesktopQcController {
    private final LocalSampleRegistry sampleRegistry;
    private final DesktopQcService qcService;

    @GetMapping("/api-x/v1/analyses/{samplePublicId}/qc-reports")
    public QcReportsResponse qcReports(@PathVariable String samplePublicId) {
        // find yields an Optional; an absent sample becomes HTTP 404 with the requested id in the
        // message.
        LocalSample sample = sampleRegistry.find(samplePublicId)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "Unknown local sample: " + samplePublicId));
        return qcService.buildReports(sample.files());
    }
}
