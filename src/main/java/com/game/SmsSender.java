/*
 * Sends one text message through the Wireless Messaging API on a background thread and exposes the
 * outcome as a static code. setMessage stores the payload and destination and resets the code;
 * sendAsync starts a thread running SmsTask; getSendResult is polled and reads -1 before or during
 * a send, 0 after a failure and 1 after success.
 */
package com.game;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender
{
    private static String messageText = "";
    private static String phoneNumber = "";
    private static int sendResult = -1;

    public static void setMessage(String msg, String phone)
    {
        sendResult = -1;
        messageText = msg;
        phoneNumber = phone;
    }

    public static void sendAsync()
    {
        (new Thread(new SmsTask())).start();
    }

    public static int getSendResult()
    {
        return sendResult;
    }

    static void sendSms()
    {
        sendResult = -1;
        MessageConnection mc = null;
        try
        {
            String cs = "sms://" + phoneNumber;
            mc = (MessageConnection) Connector.open(cs);
            TextMessage msg = (TextMessage) mc.newMessage("text");
            msg.setPayloadText(messageText);
            mc.send(msg);
            // A failure to close counts as failure (0) even though send has returned; only a send
            // and close that both succeed reach the value 1.
            if (mc != null)
                try
                {
                    mc.close();
                } catch (Exception ce)
                {
                    sendResult = 0;
                    String closeMsg = "a" + ce.getMessage();
                    return;
                }
        } catch (Exception e)
        {
            e.printStackTrace();
            String errMsg = "b" + e.getMessage();
            sendResult = 0;
            return;
        }
        sendResult = 1;
    }
}
