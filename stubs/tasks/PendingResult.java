// Stand-in for the completable task of Google Play services: the maker of a result completes it.
package tasks;

public class PendingResult extends Pending {

    public final void setResult(Object value) {
        complete(value);
    }
}
