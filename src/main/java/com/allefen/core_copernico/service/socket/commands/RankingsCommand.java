/*
 * Subscribes each race id and user code to ranking updates. The emit sends the race id, the
 * ranking topic and the user code, and pushes arrive on update-ranking. DESIRED_INTERVAL_EXECUTION
 * is 10 × 1000 = 10,000 ms, which is ten seconds.
 */
package com.allefen.core_copernico.service.socket.commands;

import io.socket.client.Socket;

public class RankingsCommand extends SocketCommand {
    private static final String EVENT = "update-ranking";
    private static final String RANKING = "ranking";

    public static final long DESIRED_INTERVAL_EXECUTION = 10 * 1000;

    public RankingsCommand(OnConnectionRequiredListener onConnectionRequiredListener) {
        super(onConnectionRequiredListener);
    }

    @Override
    protected String socketSubscribe(Socket socket, String raceid, String usercode) {
        socket.emit(SUBSCRIBE, raceid, RANKING, usercode);
        return EVENT;
    }

    @Override
    protected String socketUnsubscribe(Socket socket, String raceid, String usercode) {
        socket.emit(UNSUBSCRIBE, raceid, RANKING, usercode);
        return EVENT;
    }

}
