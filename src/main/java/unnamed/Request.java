package unnamed;

/**
 * One HTTP request for NetClient: a download from the file host (GET) or a form/body upload
 * (POST).
 */
public class Request {

    public String method;
    public String url;
    /** Sent as the body when not null. */
    public byte[] content;
    public String contentType = "application/octet-stream";
    public int timeoutMs = 15000;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }
}
