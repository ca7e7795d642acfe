package net.jalvovia.body;

import java.io.BufferedWriter;
import java.io.IOException;

public class TextBodyWriter extends EncodingBodyWriter {

  @Override
  protected void writeText(BufferedWriter writer, Object content) throws IOException {
    // Content must be non-null; its toString() is the body.
    writer.write(content.toString());
  }
}
