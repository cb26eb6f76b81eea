/*
 * Form encodings for request bodies; toString gives the MIME type, such as
 * application/x-www-form-urlencoded, instead of the constant name.
 */
package SolroRen.Core.WebClient;

public enum FormContentTypes {
    UrlEncoded("application/x-www-form-urlencoded"),
    FormData("multipart/form-data");

    private String enctype;

    FormContentTypes(String enctype) {
        this.enctype = enctype;
    }

    @Override
    public String toString() {
        return this.enctype;
    }
}
