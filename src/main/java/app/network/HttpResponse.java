/*
 * Carries the outcome of one HttpRequester exchange, filled in by setters as the request proceeds:
 * the status code, content type, parsed content and parsed error body.
 */
package app.network;

public class HttpResponse {
    
    /**
     * An Integer, so it stays null when no response code was read.
     */
    private Integer responseCode;

    private String contentType;

    private Object content;

    /**
     * Has no getter; it is visible only through toString.
     */
    private Object error;

    public Object getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        return "{responseCode='" + responseCode + "' contentType='" + contentType + "' content='" + content + "' error='" + error + '\'' +
                '}';
    }
}
