/*
 * Keeps one socket.io connection to Constants.BASEURL.BASE_SOCKET, shared by four commands: race,
 * athletes, leaders and rankings. Each command holds its own listeners. The socket is created or
 * reconnected in connect, which runs whenever a command calls the shared
 * OnConnectionRequiredListener. Subscribe and unsubscribe calls pass the current socket field,
 * which is null before the first connection. On a reconnection, each command recovers its payload
 * listeners on the socket. A daemon Timer started from connect checks every command on a fixed
 * period. idleService tears down both the timer and the socket, but only once all four commands
 * have no listeners.
 */
package com.allefen.core_copernico.service.socket;

import android.util.Log;

import com.allefen.core_copernico.service.socket.commands.AthletesCommand;
import com.allefen.core_copernico.service.socket.commands.LeadersCommand;
import com.allefen.core_copernico.service.socket.commands.RaceCommand;
import com.allefen.core_copernico.service.socket.commands.RankingsCommand;
import com.allefen.core_copernico.service.socket.commands.SocketCommand;
import com.allefen.core_copernico.util.Constants;

import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Socket service connected to Constants.BASEURL.BASE_SOCKET on demand. A supervisor re-subscribes
 * every command after a reconnection and, when a command has listeners but the server said nothing
 * for longer than its desired interval, notifies them anyway so the screens refresh.
 */
public class SocketServiceSupervised implements SocketService {

    /**
     * 10 * 1000 = 10000 ms, so the first check runs 10 s after startSupervisor and the next ones
     * every 10 s.
     */
    private static final long SUPERVISOR_PERIOD = 10 * 1000;

    /**
     * Null until connect runs and again after idleService; the subscribe methods pass it
     * unchanged, so a command can receive null.
     */
    private Socket socket;
    private Timer supervisor;

    /**
     * The argument is ignored; every command reaching this listener lands on the same synchronized
     * connect, so they all share one socket.
     */
    private final SocketCommand.OnConnectionRequiredListener onConnectionRequiredListener = s -> connect();

    private final RaceCommand raceCommand = new RaceCommand(onConnectionRequiredListener);
    private final AthletesCommand athletesCommand = new AthletesCommand(onConnectionRequiredListener);
    private final LeadersCommand leadersCommand = new LeadersCommand(onConnectionRequiredListener);
    private final RankingsCommand rankingsCommand = new RankingsCommand(onConnectionRequiredListener);

    public SocketServiceSupervised() {
    }

    /**
     * Synchronized with idleService and startSupervisor, so two callers cannot each build a
     * socket. Returns null only when IO.socket rejects the URL; the field then stays null and the
     * next call tries again.
     */
    private synchronized Socket connect() {
        if (socket == null) {
            try {
                IO.Options options = new IO.Options();
                // Lets the client reconnect by itself after a drop, which is what fires the
                // EVENT_RECONNECT handler registered below.
                options.reconnection = true;
                socket = IO.socket(Constants.BASEURL.BASE_SOCKET, options);
                socket.on(Socket.EVENT_RECONNECT, args -> {
                    // Reads the field once, so all four recoveries use the same socket. The check
                    // guards against idleService having set the field to null.
                    Socket current = socket;
                    if (current != null) {
                        raceCommand.recoverPayloadListeners(current);
                        athletesCommand.recoverPayloadListeners(current);
                        leadersCommand.recoverPayloadListeners(current);
                        rankingsCommand.recoverPayloadListeners(current);
                    }
                });
            } catch (URISyntaxException e) {
                Log.e(SocketServiceSupervised.class.toString(), "Invalid socket url " + Constants.BASEURL.BASE_SOCKET);
                return null;
            }
        }
        // Reached both for a new socket and for an existing one that is not connected.
        if (!socket.connected()) {
            socket.connect();
        }
        // Called on every connect; startSupervisor only creates a timer when none is running.
        startSupervisor();
        return socket;
    }

    private synchronized void startSupervisor() {
        if (supervisor == null) {
            // A daemon timer, so it never keeps the process alive by itself.
            supervisor = new Timer("SocketServiceSupervised::Timer", true);
            supervisor.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    supervise(raceCommand, RaceCommand.DESIRED_INTERVAL_EXECUTION);
                    supervise(athletesCommand, AthletesCommand.DESIRED_INTERVAL_EXECUTION);
                    supervise(leadersCommand, LeadersCommand.DESIRED_INTERVAL_EXECUTION);
                    supervise(rankingsCommand, RankingsCommand.DESIRED_INTERVAL_EXECUTION);
                }
            }, SUPERVISOR_PERIOD, SUPERVISOR_PERIOD);
        }
    }

    /**
     * Example: a command with one listener, last used 45000 ms ago, with a desired interval of
     * 30000 ms, gets notifyListeners(null). The catch keeps one failing command from escaping
     * run(), because an exception thrown from a TimerTask cancels the whole Timer.
     */
    private void supervise(SocketCommand command, long desiredInterval) {
        try {
            if (command.listenersCount() > 0 && System.currentTimeMillis() - command.getLastUsage() > desiredInterval) {
                command.notifyListeners(null);
            }
        } catch (Exception e) {
            Log.e(SocketServiceSupervised.class.toString(), "Error supervising " + command.getClass().getSimpleName());
        }
    }

    @Override
    public void subscribeRace(String race, OnSubscriptionListener listener) {
        // May pass a null socket; the command gets the connection through the listener given at
        // construction.
        raceCommand.subscribe(socket, race, null, listener);
    }

    @Override
    public void unsubscribeRace(String race, OnSubscriptionListener listener) {
        raceCommand.unsubscribe(socket, race, null, listener);
    }

    @Override
    public void subscribeAthlete(String race, String athlete, OnSubscriptionListener listener) {
        athletesCommand.subscribe(socket, race, athlete, listener);
    }

    @Override
    public void unsubscribeAthlete(String race, String athlete, OnSubscriptionListener listener) {
        athletesCommand.unsubscribe(socket, race, athlete, listener);
    }

    @Override
    public void subscribeLeader(String race, String event, OnSubscriptionListener listener) {
        leadersCommand.subscribe(socket, race, event, listener);
    }

    @Override
    public void unsubscribeLeader(String race, String event, OnSubscriptionListener listener) {
        leadersCommand.unsubscribe(socket, race, event, listener);
    }

    @Override
    public void subscribeRanking(String race, String route, OnSubscriptionListener listener) {
        rankingsCommand.subscribe(socket, race, route, listener);
    }

    @Override
    public void unsubscribeRanking(String race, String route, OnSubscriptionListener listener) {
        rankingsCommand.unsubscribe(socket, race, route, listener);
    }

    @Override
    public synchronized void idleService() {
        // Returns without doing anything while any command still has listeners. off() removes
        // every handler, including the reconnect handler, before disconnecting. Clearing both
        // fields makes the next connect build a new socket and a new timer.
        if (raceCommand.listenersCount() == 0 && athletesCommand.listenersCount() == 0
                && leadersCommand.listenersCount() == 0 && rankingsCommand.listenersCount() == 0) {
            if (supervisor != null) {
                supervisor.cancel();
                supervisor = null;
            }
            if (socket != null) {
                socket.off();
                socket.disconnect();
                socket = null;
            }
        }
    }
}
