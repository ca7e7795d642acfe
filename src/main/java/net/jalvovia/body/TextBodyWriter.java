package net.jalvovia.body;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.HttpURLConnection;

public class TextBodyWriter extends EncodingBodyWriter {

  @Override
  public void configure(HttpURLConnection connection) {
    // Plain text sets no request property; subclasses add their content type.
  }

  @Override
  protected void writeText(BufferedWriter writer, Object content) throws IOException {
    // Content must be non-null; its toString() is the body.
    writer.write(content.toString());
  }
}
