/*
 * Unchecked exception that keeps the HttpResponse it was built from and uses that response's
 * string form as its message.
 */
package jp.co.alravel.macaron.ark.http.exception;

import app.network.HttpResponse;

public class InvalidContentTypeException extends RuntimeException {

  private final HttpResponse httpResponse;

  public InvalidContentTypeException(HttpResponse httpResponse) {
    super(httpResponse.toString());
    this.httpResponse = httpResponse;
  }

  public HttpResponse getHttpResponse() {
    return httpResponse;
  }
}
