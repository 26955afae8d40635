/*
 * Subscribes each race id and user code to leader updates. The emit sends the race id, the leaders
 * topic and the user code, and pushes arrive on update-leaders. DESIRED_INTERVAL_EXECUTION is 10 ×
 * 1000 = 10,000 ms, which is ten seconds.
 */
package com.allefen.core_copernico.service.socket.commands;

import io.socket.client.Socket;

public class LeadersCommand extends SocketCommand {
    private static final String EVENT = "update-leaders";
    private static final String LEADERS = "leaders";

    public static final long DESIRED_INTERVAL_EXECUTION = 10 * 1000;

    public LeadersCommand(OnConnectionRequiredListener onConnectionRequiredListener) {
        super(onConnectionRequiredListener);
    }

    @Override
    protected String socketSubscribe(Socket socket, String raceid, String usercode) {
        socket.emit(SUBSCRIBE, raceid, LEADERS, usercode);
        return EVENT;
    }

    @Override
    protected String socketUnsubscribe(Socket socket, String raceid, String usercode) {
        socket.emit(UNSUBSCRIBE, raceid, LEADERS, usercode);
        return EVENT;
    }
}
