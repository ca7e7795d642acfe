/*
 * Sends the inherited toString text body with a JSON Content-Type request header.
 */
package net.jalvovia.body;

import java.net.HttpURLConnection;

public class JsonBodyWriter extends TextBodyWriter {

  @Override
  public void configure(HttpURLConnection connection) {
    connection.setRequestProperty("Content-Type", "application/json");
  }
}
