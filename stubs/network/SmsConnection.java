/*
 * Stand-in for the phone network's SMS connections: sms://NUMBER:PORT sends to the service
 * stand-in (Service), sms://:PORT receives what reached the phone (PhoneNetwork.inbox).
 */
package network;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Receiving connections register in PhoneNetwork.listening and take messages from the shared
 * PhoneNetwork.inbox, which is also their lock and wait monitor; sending ones cut the address to
 * its number and pass the text to Service.receive.
 */
final class SmsConnection implements MessageConnection {

    /** A text message. */
    static final class Sms implements TextMessage {
        private String address;
        private String text;
        private final Date timestamp = new Date();

        Sms(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }

    private final String address;
    private MessageListener listener;
    private boolean closed;

    SmsConnection(String address) {
        this.address = address;
        if (isServer()) {
            synchronized (PhoneNetwork.inbox) {
                PhoneNetwork.listening.add(this);
            }
        }
    }

    /** sms://:PORT listens, sms://NUMBER:PORT sends. */
    private boolean isServer() {
        return address.startsWith("sms://:");
    }

    void incoming() {
        MessageListener l = listener;
        if (l != null) {
            l.notifyIncomingMessage(this);
        }
    }

    public Message newMessage(String type) {
        return newMessage(type, isServer() ? null : address);
    }

    public Message newMessage(String type, String to) {
        // Binary messages are refused here, unlike the messaging API, which also supports
        // BINARY_MESSAGE.
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("text messages only");
        }
        return new Sms(to);
    }

    public int numberOfSegments(Message message) {
        // Always one segment, unlike the messaging API, which counts segments per message.
        return 1;
    }

    public void send(Message message) throws IOException {
        String to = message.getAddress();
        if (closed || to == null || !to.startsWith("sms://")) {
            throw new IOException("cannot send to " + to);
        }
        String number = to.substring("sms://".length());
        if (number.indexOf(':') != -1) {
            number = number.substring(0, number.indexOf(':'));
        }
        System.out.println("[network] message to " + number);
        Service.receive(number, ((TextMessage) message).getPayloadText());
    }

    public Message receive() throws IOException {
        synchronized (PhoneNetwork.inbox) {
            while (PhoneNetwork.inbox.isEmpty() && !closed) {
                try {
                    PhoneNetwork.inbox.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            if (closed) {
                throw new InterruptedIOException("connection closed");
            }
            return PhoneNetwork.inbox.removeFirst();
        }
    }

    /** A listener is told at once of each message that waits. */
    public void setMessageListener(MessageListener l) {
        int waiting;
        synchronized (PhoneNetwork.inbox) {
            listener = l;
            waiting = isServer() ? PhoneNetwork.inbox.size() : 0;
        }
        for (int i = 0; i < waiting; i++) {
            incoming();
        }
    }

    public void close() {
        synchronized (PhoneNetwork.inbox) {
            closed = true;
            PhoneNetwork.listening.remove(this);
            PhoneNetwork.inbox.notifyAll();
        }
    }
}
