// Stand-in for the continuation of Google Play services tasks (work run on a completed task).
package tasks;

public interface ResultContinuation {
    Object then(Pending task);
}
