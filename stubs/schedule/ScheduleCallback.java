// Stand-in for the callback of the transport scheduler: null once the event is stored, else the error.
package schedule;

public interface ScheduleCallback {
    void onScheduled(Exception error);
}
