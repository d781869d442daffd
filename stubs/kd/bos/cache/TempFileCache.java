/*
 * Stand-in for the host platform's TempFileCache: keeps each file under the system temp folder
 * and names it by a file URL that getInputStream opens again.
 */
package kd.bos.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

public class TempFileCache {

    /**
     * Writes the stream to a new temp file and returns its URL; the timeout is not enforced.
     */
    public String saveAsUrl(String fileName, InputStream in, int timeout) {
        try {
            Path file = Files.createTempDirectory("tempfilecache").resolve(fileName);
            Files.copy(in, file);
            return file.toUri().toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Opens a file saved by saveAsUrl.
     */
    public InputStream getInputStream(String url) {
        try {
            return new URL(url).openStream();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
