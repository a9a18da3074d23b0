// Stand-in for the factory of a component in the component-registration framework.
package components;

public interface InstanceFactory {
    Object create(ComponentContainer container);
}
