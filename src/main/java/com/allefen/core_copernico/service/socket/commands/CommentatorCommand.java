/*
 * Subscribes each race id and user code to split updates. The emit sends the race id, the split
 * topic and the user code, and pushes arrive on update-split. DESIRED_INTERVAL_EXECUTION is 60 ×
 * 1000 = 60,000 ms, which is one minute.
 */
package com.allefen.core_copernico.service.socket.commands;

import io.socket.client.Socket;

public class CommentatorCommand extends SocketCommand {
    private static final String EVENT = "update-split";
    private static final String SPLIT = "split";

    public static final long DESIRED_INTERVAL_EXECUTION = 60 * 1000;

    public CommentatorCommand(OnConnectionRequiredListener onConnectionRequiredListener) {
        super(onConnectionRequiredListener);
    }

    @Override
    protected String socketSubscribe(Socket socket, String raceid, String userCode) {
        socket.emit(SUBSCRIBE, raceid, SPLIT, userCode);
        return EVENT;
    }

    @Override
    protected String socketUnsubscribe(Socket socket, String raceid, String userCode) {
        socket.emit(UNSUBSCRIBE, raceid, SPLIT, userCode);
        return EVENT;
    }

}
