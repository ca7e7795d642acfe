/*
 * Turns the byte-stream body writer into a text writer. The stream is wrapped using charset(),
 * which is UTF-8 unless overridden, and subclasses write the text in writeText.
 */
package net.jalvovia.body;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public abstract class EncodingBodyWriter extends StreamBodyWriter {

  @Override
  protected void writeContent(OutputStream out, Object content) throws IOException {
    BufferedWriter writer = null;
    try {
      writer = new BufferedWriter(new OutputStreamWriter(out, charset()));
      writeText(writer, content);
    } finally {
      if (writer != null) {
        // Closing flushes the buffered text into out; otherwise the body could stay in the buffer.
        writer.close();
      }
    }
  }

  protected abstract void writeText(BufferedWriter writer, Object content) throws IOException;

  protected String charset() {
    return "UTF-8";
  }
}
