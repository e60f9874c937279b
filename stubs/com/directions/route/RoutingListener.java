/* Listener of the directions client replacement (see Routing). */
package com.directions.route;

public interface RoutingListener {
    void onRoutingFailure();

    void onRoutingStart();

    void onRoutingSuccess(Route route);
}
