/*
 * Subscribes to race-level updates by emitting "connected" with only the race id, ignoring the
 * user code, and listens on update-race. DESIRED_INTERVAL_EXECUTION is 30 × 60 × 1000 = 1,800,000
 * ms, which is thirty minutes.
 */
package com.allefen.core_copernico.service.socket.commands;

import io.socket.client.Socket;

public class RaceCommand extends SocketCommand {
    private static final String EVENT = "update-race";
    /**
     * This hides the inherited SUBSCRIBE, so the subscribe emit sends this value while the
     * unsubscribe emit still uses the base "unsubscribe".
     */
    private static final String SUBSCRIBE = "connected";

    public static final long DESIRED_INTERVAL_EXECUTION = 30 * 60 * 1000;

    public RaceCommand(OnConnectionRequiredListener onConnectionRequiredListener) {
        super(onConnectionRequiredListener);
    }

    @Override
    protected String socketSubscribe(Socket socket, String raceid, String usercode) {
        socket.emit(RaceCommand.SUBSCRIBE, raceid);
        return EVENT;
    }

    @Override
    protected String socketUnsubscribe(Socket socket, String raceid, String usercode) {
        socket.emit(UNSUBSCRIBE, raceid);
        return EVENT;
    }

    @Override
    public void notifyListeners(String payload) {
        for (PayloadListener payloadListener : payloadListeners) {
            if (payload == null || payload.length() == 0 || payloadListener.sameRaceId(payload)) {
                payloadListener.usageTick();
                for (int i = 0; i < payloadListener.listeners.size(); i++) {
                    try {
                        payloadListener.listeners.get(i).get().onSubscriptionResponse(payload == null ? payloadListener.payload : payload);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        payloadListener.listeners.remove(i);
                        i--;
                    }
                }
            }
        }
    }
}
