/*
 * Outcome of a web request: success flag, status code, error text, body and headers.
 */
package SolroRen.Core.WebClient;

import java.util.HashMap;

public class WebClientResultInfo {
    public boolean success;

    public int code;

    public String errorMessage;

    public String response;

    public HashMap<String, String> HeaderFields;
}
