package com.allefen.core_copernico.service.socket;

/**
 * Live updates of a race over socket.io: the screens subscribe to a race, an athlete, the leaders
 * of an event or a ranking, and are told when the server announces a change.
 */
public interface SocketService {

    void subscribeRace(String race, OnSubscriptionListener listener);

    void unsubscribeRace(String race, OnSubscriptionListener listener);

    void subscribeAthlete(String race, String athlete, OnSubscriptionListener listener);

    void unsubscribeAthlete(String race, String athlete, OnSubscriptionListener listener);

    void subscribeLeader(String race, String event, OnSubscriptionListener listener);

    void unsubscribeLeader(String race, String event, OnSubscriptionListener listener);

    void subscribeRanking(String race, String route, OnSubscriptionListener listener);

    void unsubscribeRanking(String race, String route, OnSubscriptionListener listener);

    /**
     * Tells the service that a screen stopped listening: the connection is closed when nobody listens.
     */
    void idleService();

    interface OnSubscriptionListener {
        void onSubscriptionResponse(String response);
    }
}
