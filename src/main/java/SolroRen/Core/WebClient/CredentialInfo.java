/*
 * Holds the user name, password and authentication scheme that a web request sends as its
 * credentials.
 */
package SolroRen.Core.WebClient;

public class CredentialInfo {
    public String UserName;
    public String Password;

    public AuthType RequestAuthType;

    public CredentialInfo(AuthType requestAuthType, String userName, String password) {
        RequestAuthType = requestAuthType;

        UserName = userName;
        Password = password;
    }

}
