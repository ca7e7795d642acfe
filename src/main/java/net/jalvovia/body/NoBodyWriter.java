/*
 * Satisfies RequestConfigurer for requests without a body, leaving both the headers and the output
 * stream untouched.
 */
package net.jalvovia.body;

import java.net.HttpURLConnection;

import app.network.RequestConfigurer;

public class NoBodyWriter implements RequestConfigurer {

  @Override
  public void configure(HttpURLConnection connection) {}

  @Override
  public void writeBody(HttpURLConnection connection, Object content) {}
}
