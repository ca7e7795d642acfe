/*
 * Streams a response body into a file supplied by the subclass, copying it in chunks, and returns
 * the result of buildResult, which is the file itself by default.
 */
package app.net.handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class FileDownloadHandler extends HttpResponseHandler {

    private int bufferSize = 8192;
    
    protected abstract File createTargetFile();

    @Override
    protected Object parseBody(InputStream in, HttpURLConnection conn)
            throws IOException {

        File targetFile = createTargetFile();

        // The file is created or truncated before any bytes are read, and finally closes it even
        // when reading fails.
        FileOutputStream out = new FileOutputStream(targetFile);
        try {
            byte[] buffer = new byte[bufferSize];
            int bytes;
            while ((bytes = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytes);
            }
        } finally {
            out.close();
        }

        return this.buildResult(targetFile);
    }

    protected Object buildResult(File downloadedFile) {
        return downloadedFile;
    }
}
