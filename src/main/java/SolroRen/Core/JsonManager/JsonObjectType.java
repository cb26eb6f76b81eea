/*
 * Node kinds, each with a fixed integer code from 0 to 3 exposed by getValue.
 */
package SolroRen.Core.JsonManager;

public enum JsonObjectType {
    Element(0), Attribute(1), Namespace(2), CDATA(3);
    private int type;

    JsonObjectType(int type) {
        this.type = type;
    }

    public int getValue() {
        return type;
    }
}
