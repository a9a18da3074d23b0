// Stand-in for the task type of Google Play services (an asynchronous result that listeners wait on).
package tasks;

import java.util.ArrayList;
import java.util.List;

public class Pending {

    private final List<CompletionListener> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;

    public final synchronized boolean isComplete() {
        return complete;
    }

    public final synchronized Object getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        return result;
    }

    /** Calls the listener once the task completes, at once when it already has. */
    public final Pending addOnCompleteListener(CompletionListener listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    final void complete(Object value) {
        List<CompletionListener> toCall;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (CompletionListener listener : toCall) {
            listener.onComplete(this);
        }
    }
}
