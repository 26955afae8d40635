/*
 * Subscribes each race id and user code to athlete updates. The emit sends the race id, the
 * athlete topic and the user code, and pushes arrive on update-athlete. DESIRED_INTERVAL_EXECUTION
 * is 60 × 10 × 1000 = 600,000 ms, which is ten minutes.
 */
package com.allefen.core_copernico.service.socket.commands;

import io.socket.client.Socket;

public class AthletesCommand extends SocketCommand {
    private static final String EVENT = "update-athlete";
    private static final String ATHLETE = "athlete";

    public static final long DESIRED_INTERVAL_EXECUTION = 60 * 10 * 1000;

    public AthletesCommand(OnConnectionRequiredListener onConnectionRequiredListener) {
        super(onConnectionRequiredListener);
    }

    @Override
    protected String socketSubscribe(Socket socket, String raceid, String usercode) {
        socket.emit(SUBSCRIBE, raceid, ATHLETE, usercode);
        return EVENT;
    }

    @Override
    protected String socketUnsubscribe(Socket socket, String raceid, String usercode) {
        socket.emit(UNSUBSCRIBE, raceid, ATHLETE, usercode);
        return EVENT;
    }
}
