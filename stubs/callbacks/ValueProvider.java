// Stand-in for a provider of a component in the component framework (handed on as it is).
package callbacks;

public interface ValueProvider {
}
