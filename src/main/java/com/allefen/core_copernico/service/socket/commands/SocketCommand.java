/*
 * Keeps the subscriptions for one kind of socket event and fans server pushes out to weakly held
 * listeners. Subclasses supply only the emit calls and the event name. subscribe and unsubscribe
 * maintain payloadListeners, grouping listeners by race id and user code, while globalListeners
 * receive every push. The first subscription of a group emits the server subscribe when a socket
 * is available and attaches the event handler, which calls notifyListeners and then
 * notifyGlobalListeners. After a reconnect, recoverPayloadListeners replays every stored group.
 * Listeners whose reference was cleared, or whose callback throws, are dropped during delivery.
 */
package com.allefen.core_copernico.service.socket.commands;

import android.util.Log;

import com.allefen.core_copernico.service.socket.SocketService.OnSubscriptionListener;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public abstract class SocketCommand {
    /**
     * This is optional. When set, subscribe and recoverPayloadListeners pass their socket through
     * it and use whatever it returns, skipping the emit when that is null.
     */
    private OnConnectionRequiredListener onConnectionRequiredListener;

    /**
     * Holds one entry per distinct race id and user code pair. Subscribe, unsubscribe, recovery
     * and base delivery all lock on this list.
     */
    protected final List<PayloadListener> payloadListeners = new LinkedList<>();
    /**
     * Listeners that receive every payload of this event, whatever race or user it concerns.
     */
    protected final List<CommandListener> globalListeners = new LinkedList<>();

    protected static final String SUBSCRIBE = "subscribe";
    protected static final String UNSUBSCRIBE = "unsubscribe";

    public SocketCommand(OnConnectionRequiredListener onConnectionRequiredListener) {
        this.onConnectionRequiredListener = onConnectionRequiredListener;
    }

    protected abstract String socketSubscribe(Socket socket, String raceid, String usercode);
    protected abstract String socketUnsubscribe(Socket socket, String raceid, String usercode);

    /**
     * A null payload, from an event without arguments, reaches every group, and each listener is
     * handed its group's stored user code instead. A non-null payload reaches only groups whose
     * user code equals it.
     */
    public void notifyListeners(String payload) {
        synchronized (payloadListeners) {
            for (PayloadListener payloadListener : payloadListeners) {
                if (payload == null || payloadListener.samePayload(payload)) {
                    payloadListener.usageTick();
                    for (int i = 0; i < payloadListener.listeners.size(); i++) {
                        // A cleared weak reference makes get() return null, so the call throws.
                        // That listener, like one whose callback throws, is removed, and i is
                        // stepped back so the next entry is not skipped.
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

    /**
     * Counts race/user groups, not individual listeners.
     */
    public int listenersCount() {
        return payloadListeners.size();
    }

    /**
     * getListener also refreshes each entry's usage time. A cleared or throwing listener is
     * removed, with i stepped back to keep the walk aligned.
     */
    public void notifyGlobalListeners(String response) {
        synchronized (globalListeners) {
            for (int i = 0; i < globalListeners.size(); i++) {
                try {
                    globalListeners.get(i).getListener().onSubscriptionResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    globalListeners.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Re-emits the server subscribe for every stored group, including groups added while no socket
     * was available. Because registerForEvent attaches a handler only once per event, repeated
     * calls do not double delivery.
     */
    public void recoverPayloadListeners(Socket socket) {
        if (onConnectionRequiredListener != null) {
            socket = onConnectionRequiredListener.connectionRequiredLister(socket);
        }
        if (socket != null) {
            synchronized (payloadListeners) {
                for (PayloadListener payloadListener : payloadListeners) {
                    String eventName = socketSubscribe(socket, payloadListener.raceId, payloadListener.payload);
                    if (eventName != null)
                        registerForEvent(socket, eventName);
                }
            }
        }
    }

    /**
     * Does nothing if the socket already has a handler for this event, so all groups of a command
     * share one handler.
     */
    private void registerForEvent(Socket socket, final String event) {
        if (!socket.hasListeners(event))
            socket.on(event, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (args.length > 0) {
                        String payload;
                        try {
                            // A null argument casts to a null payload, which delivery treats like
                            // an event without arguments. A non-String argument throws here and
                            // falls back to String.valueOf.
                            payload = (String) (args[0]);
                        } catch (Exception e) {
                            try {
                                payload = String.valueOf(args[0]);
                            } catch (Exception ex) {
                                Log.e(SocketCommand.class.toString(), "Impossible to cast arguments");
                                return;
                            }
                        }
                        try {
                            notifyListeners(payload);
                            notifyGlobalListeners(payload);
                        } catch (Exception e) {
                            Log.e(SocketCommand.class.toString(), "Impossible to cast arguments");
                        }
                    } else {
                        // With no arguments, every group is notified with its own stored user
                        // code.
                        notifyListeners(null);
                        notifyGlobalListeners(null);
                    }
                }
            });
    }

    private void unregisterForEvent(Socket socket, String event) {
        if (socket.hasListeners(event)) {
            socket.off(event);
        }
    }

    /**
     * Listeners with the same race id and user code share one group, so only the first one
     * triggers the server subscribe. Later ones are added to that group, each at most once.
     */
    public void subscribe(Socket socket, String raceid, String usercode, OnSubscriptionListener onSubscriptionListener) {
        Log.d(getClass().toString(), "Subscribing: " + raceid + ", " + usercode);
        synchronized (payloadListeners) {
            PayloadListener payloadListener = null;
            for (PayloadListener currentPayloadListener : payloadListeners) {
                if (currentPayloadListener.sameData(raceid, usercode)) {
                    payloadListener = currentPayloadListener;
                    break;
                }
            }
            if (payloadListener == null) {
                // A socket is obtained only when a new group needs the server subscribe.
                if (onConnectionRequiredListener != null) {
                    socket = onConnectionRequiredListener.connectionRequiredLister(socket);
                }
                payloadListener = new PayloadListener(raceid, usercode, onSubscriptionListener);
                // The group is stored before the emit, so it survives a null socket or a failed
                // emit and is sent again by recoverPayloadListeners.
                payloadListeners.add(payloadListener);
                if (socket != null) {
                    try {
                        String eventName = socketSubscribe(socket, raceid, usercode);
                        if (eventName != null)
                            registerForEvent(socket, eventName);
                    } catch (Exception e) {
                        Log.e(SocketCommand.class.toString(), "Error subscribing");
                    }
                }
            } else if (!payloadListener.containsListener(onSubscriptionListener))
                payloadListener.listeners.add(new WeakReference<>(onSubscriptionListener));
        }
    }

    /**
     * The server unsubscribe is sent only when the group's last listener leaves. The shared socket
     * handler is removed only if that group was the last one, because payloadListeners.size() is
     * checked before the group is removed.
     */
    public void unsubscribe(Socket socket, String raceid, String usercode, OnSubscriptionListener onSubscriptionListener) {
        Log.d(getClass().toString(), "Unsubscribing: " + raceid + ", " + usercode);
        synchronized (payloadListeners) {
            for (PayloadListener payloadListener : payloadListeners) {
                if (payloadListener.sameData(raceid, usercode)) {
                    payloadListener.removeListener(onSubscriptionListener);
                    if (payloadListener.listeners.size() == 0) {
                        try {
                            String eventName = socketUnsubscribe(socket, raceid, usercode);
                            if (eventName != null && payloadListeners.size() == 1)
                                unregisterForEvent(socket, eventName);
                        } catch (Exception e) {
                            Log.e(SocketCommand.class.toString(), "Error unsubscribing: " + e.getMessage());
                        }
                        payloadListeners.remove(payloadListener);
                    }
                    // Leaving the loop right after a possible removal stops the for-each iterator
                    // from advancing over the modified list.
                    break;
                }
            }
        }
    }

    /**
     * Adds the listener at most once. Equality is checked against the dereferenced weak
     * references, and each comparison refreshes that entry's usage time through getListener.
     */
    public void globalSubscribe(OnSubscriptionListener onSubscriptionListener) {
        synchronized (globalListeners) {
            boolean found = false;
            for (int i = 0; i < globalListeners.size(); i++) {
                CommandListener listener = globalListeners.get(i);
                if (onSubscriptionListener.equals(listener.getListener())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                globalListeners.add(new CommandListener(onSubscriptionListener));
            }
        }
    }

    /**
     * Removes only the first matching entry, which is the only one globalSubscribe lets in.
     */
    public void globalUnsubscribe(OnSubscriptionListener onSubscriptionListener) {
        synchronized (globalListeners) {
            for (int i = 0; i < globalListeners.size(); i++) {
                CommandListener listener = globalListeners.get(i);
                if (onSubscriptionListener.equals(listener.getListener())) {
                    globalListeners.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Returns the latest usage time across groups and global listeners, or Long.MIN_VALUE when
     * both lists are empty. For example, a group last notified at 1000 and a global listener last
     * read at 1500 give 1500.
     */
    public long getLastUsage() {
        long max = Long.MIN_VALUE;
        synchronized (payloadListeners) {
            for (int i = 0; i < payloadListeners.size(); i++) {
                if (payloadListeners.get(i).getLastUsageTime() > max)
                    max = payloadListeners.get(i).getLastUsageTime();
            }
        }
        synchronized (globalListeners) {
            for (int i = 0; i < globalListeners.size(); i++) {
                if (globalListeners.get(i).getLastUsageTime() > max)
                    max = globalListeners.get(i).getLastUsageTime();
            }
        }
        return max;
    }

    /**
     * Subscription group for one race id and one user code, the latter held in payload. Its
     * listeners are weak references, so a group does not keep its subscribers alive.
     */
    protected static class PayloadListener {
        public String payload;
        public String raceId;
        private long lastUsage;
        protected List<WeakReference<OnSubscriptionListener>> listeners = new LinkedList<>();

        public PayloadListener(String raceid, String usercode, OnSubscriptionListener onSubscriptionListener) {
            this.payload = usercode;
            this.raceId = raceid;
            this.listeners.add(new WeakReference<>(onSubscriptionListener));
            // Creation counts as a use, so a new group has a usage time before any push arrives.
            usageTick();
        }

        public void usageTick() {
            lastUsage = System.currentTimeMillis();
        }

        public long getLastUsageTime() {
            return lastUsage;
        }

        /**
         * Null-safe equality: two nulls match, but a null and a non-null do not.
         */
        private boolean stringsEquals(String s1, String s2) {
            return (s1 == null && s2 == null) || (s1 != null && s2 != null && s1.equals(s2));
        }

        /**
         * Arguments come as race id then user code, the same order subscribe and unsubscribe use.
         */
        public boolean sameData(String raceId, String payload) {
            return samePayload(payload) && sameRaceId(raceId);
        }

        public boolean samePayload(String payload) {
            return stringsEquals(this.payload, payload);
        }

        public boolean sameRaceId(String raceId) {
            return stringsEquals(this.raceId, raceId);
        }

        /**
         * A cleared reference yields null and never matches a non-null listener.
         */
        public boolean containsListener(OnSubscriptionListener onSubscriptionListener) {
            boolean result = false;
            for (int i = 0; i < this.listeners.size(); i++) {
                if (onSubscriptionListener.equals(this.listeners.get(i).get())) {
                    result = true;
                    break;
                }
            }
            return result;
        }

        /**
         * Removes at most one reference and returns false when the listener is absent.
         */
        public boolean removeListener(OnSubscriptionListener onSubscriptionListener) {
            boolean result = false;
            for (int i = 0; i < listeners.size(); i++) {
                if (onSubscriptionListener.equals(listeners.get(i).get())) {
                    listeners.remove(i);
                    result = true;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Weakly held global listener, with the time it was last read.
     */
    protected static class CommandListener {
        private WeakReference<OnSubscriptionListener> listener;
        private long lastUsage;

        public CommandListener(OnSubscriptionListener listener) {
            this.listener = new WeakReference<>(listener);
            lastUsage = System.currentTimeMillis();
        }

        /**
         * Every read counts as a use, including the lookups done by globalSubscribe and
         * globalUnsubscribe.
         */
        public OnSubscriptionListener getListener() {
            lastUsage = System.currentTimeMillis();
            return listener.get();
        }

        public long getLastUsageTime() {
            return lastUsage;
        }

    }

    /**
     * Lets the owner supply or replace the socket before an emit. Returning null makes the caller
     * skip the emit.
     */
    public interface OnConnectionRequiredListener {
        Socket connectionRequiredLister(Socket socket);
    }
}
