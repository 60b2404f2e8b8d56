/*
 * Stand-in for the phone's SMS service: the connection MicroEmulator's Connector looks up for
 * "sms://" addresses. There is no network to send through, and SMS pays for purchases, so a send
 * fails (unpaid) unless a test's own call sets deliver; delivered messages are kept in sent.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
   public static boolean deliver = false;
   public static final Vector sent = new Vector();

   private String address;

   public javax.microedition.io.Connection open(String name) throws IOException {
      this.address = name;
      return this;
   }

   /**
    * type is ignored and a TextMessage is always returned, unlike JSR 120, which gives a
    * BinaryMessage for "binary".
    */
   public Message newMessage(String type) {
      final String[] fields = new String[]{this.address, null};
      return new TextMessage() {
         public void setAddress(String addr) {
            fields[0] = addr;
         }

         public String getAddress() {
            return fields[0];
         }

         public void setPayloadText(String data) {
            fields[1] = data;
         }

         public String getPayloadText() {
            return fields[1];
         }
      };
   }

   public void send(Message msg) throws IOException {
      if (!deliver) {
         throw new IOException("SMS not delivered: " + msg.getAddress());
      }
      sent.addElement(msg);
   }

   public void close() throws IOException {
   }
}
