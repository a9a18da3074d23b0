// Stand-in for the function type of the transport runtime's event store: work run on its database.
package store;

public interface DbFunction {
    Object apply(Object database);
}
