/*
 * Callback interface that delivers a successful result of type T.
 */
package sim.freeimei.unlock.service;

public interface RouteListener<T> {
    void onSuccess(T object);
}
