/*
 * Opens the connection's output stream, hands it to writeContent and closes it afterwards, so
 * subclasses only produce the bytes.
 */
package net.jalvovia.body;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import app.network.RequestConfigurer;

public abstract class StreamBodyWriter implements RequestConfigurer {

  @Override
  public void writeBody(HttpURLConnection connection, Object content) throws IOException {
    OutputStream out = null;
    try {
      // Opening the output stream starts the request, so any request properties from configure
      // must already be set.
      out = connection.getOutputStream();
      writeContent(out, content);
    } finally {
      if (out != null) {
        out.close();
      }
    }
  }

  protected abstract void writeContent(OutputStream out, Object content) throws IOException;
}
