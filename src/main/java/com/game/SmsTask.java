package com.game;

/**
 * Runs one SMS send on its own thread (see SmsSender.sendAsync).
 */
final class SmsTask implements Runnable {
    public void run() {
        // The send blocks only this thread, not the one that started it.
        SmsSender.sendSms();
    }
}
