package dev.caldevik.core;

/** Whoever runs a /caldevik command. */
public interface Sender {
    boolean hasPermission(String permission);

    void sendMessage(String message);
}
