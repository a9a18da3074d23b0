// Stand-in for the source of an app attribute reported as a version: kind picks the attribute.
package attributes;

public final class AttributeSource {
    public final int kind;

    public AttributeSource(int kind) {
        this.kind = kind;
    }
}
