/*
 * Callback with a single no-argument notification, onCSMapReady.
 */
package norlatro.callback;

public interface CSMapReady {
    void onCSMapReady();
}
