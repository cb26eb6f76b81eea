package SolroRen.Core.WebClient;

/**
 * The method of a request; the repository reads Get, inserts with Put, updates with Post and
 * deletes with Delete.
 */
public enum HttpMethod {
    Get, Post, Put, Delete
}
