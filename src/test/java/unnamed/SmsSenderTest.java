/*
 * Sends one purchase SMS through SmsSender to the stub SMS connection and waits for the listener's
 * verdict. The stub's static deliver flag decides whether a send fails or is kept in its sent
 * list, so each test sets the flag itself and the @After hook puts it back to false for the next
 * test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.wireless.messaging.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.cldc.sms.Connection;

@RunWith(Emulated.class)
public class SmsSenderTest {
   /**
    * Shared with the listener: it stays null until onResult runs, and the array itself serves as
    * the lock.
    */
   private final Boolean[] result = new Boolean[1];

   private boolean send() throws Exception {
      SmsSender sender = new SmsSender(new ResultListener() {
         public void onResult(boolean success) {
            synchronized(result) {
               result[0] = Boolean.valueOf(success);
               result.notifyAll();
            }
         }
      });
      sender.prefix = "sms://";
      assertTrue(sender.enqueue("+8610658000", "BUY1", "5000"));
      synchronized(result) {
         // The result may already be set before the wait begins, so waiting only while it is null
         // cannot miss the notify.
         if (result[0] == null) {
            result.wait(5000);
         }
      }
      return result[0].booleanValue();
   }

   @After
   public void unpaid() {
      Connection.deliver = false;
   }

   @Test
   public void reportsUnpaidByDefault() throws Exception {
      Emulator.start();
      assertFalse(send());
   }

   @Test
   public void reportsSentWhenTheTestDelivers() throws Exception {
      Emulator.start();
      Connection.deliver = true;
      Connection.sent.removeAllElements();
      assertTrue(send());
      TextMessage msg = (TextMessage)Connection.sent.elementAt(0);
      assertEquals("sms://10658000:5000", msg.getAddress());
      assertEquals("BUY1", msg.getPayloadText());
   }
}
