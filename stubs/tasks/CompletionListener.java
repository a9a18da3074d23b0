// Stand-in for the completion listener of Google Play services tasks.
package tasks;

public interface CompletionListener {
    void onComplete(Pending task);
}
