/*
 * Chooses the HTTP authentication scheme for request credentials: Basic or Digest.
 */
package SolroRen.Core.WebClient;

public enum AuthType {
    Basic,
    Digest
}
