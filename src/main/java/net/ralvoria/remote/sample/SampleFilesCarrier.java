/*
 * Response of listFiles: two lists of file information for a sample, either of which may be null.
 */
package net.ralvoria.remote.sample;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.Data;

@Data
public class SampleFilesCarrier {
    @Nullable
    private List<FileInformation> inputFiles;

    @Nullable
    private List<FileInformation> files;
}
