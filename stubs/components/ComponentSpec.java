// Stand-in for a registered component of the component-registration framework: its factory.
package components;

public final class ComponentSpec {
    public final InstanceFactory factory;

    public ComponentSpec(InstanceFactory factory) {
        this.factory = factory;
    }
}
