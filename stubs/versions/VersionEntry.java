// Stand-in for a library-version component: a name and the value reported for it.
package versions;

public final class VersionEntry {
    public final String name;
    public final String version;

    public VersionEntry(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
