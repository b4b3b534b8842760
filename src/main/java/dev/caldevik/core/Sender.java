/*
 * Whoever issued a command: checked for permissions and sent replies.
 */
package dev.caldevik.core;

public interface Sender {
    boolean hasPermission(String permission);

    void sendMessage(String message);
}
