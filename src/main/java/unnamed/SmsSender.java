/*
 * Sends one text message at a time from a worker thread that either constructor starts. enqueue
 * fills a single slot with number, text and port and wakes the worker. Holding the object lock,
 * the worker sends through the wireless messaging API, reports the outcome to the optional
 * ResultListener, then clears busy so the next enqueue is accepted.
 */
package unnamed;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

public final class SmsSender implements Runnable {
	// if and only if success returns true
	private ResultListener listener = null;

	private String phone;
	private String message;
	private boolean busy = false;
	
	private Thread worker = null;
	
	/**
	 * Class.forName throws ClassNotFoundException when the messaging API is absent, so no worker
	 * starts in that case.
	 */
	public SmsSender() throws ClassNotFoundException {
		Class.forName("javax.wireless.messaging.Message");
		this.listener = null;
		
		if(worker == null) {
			worker = new Thread(this);
			worker.start();
		}
		
	}
	
	public SmsSender(ResultListener resultListener) throws ClassNotFoundException {
		Class.forName("javax.wireless.messaging.Message");
		this.listener = resultListener;
		
		if(worker == null) {
			worker = new Thread(this);
			worker.start();
		}
	}
	
	private String port;
	
	public String prefix;
	
	/**
	 * Returns false while a message is pending; because the worker holds this lock for the whole
	 * send, a call made during a send waits until it ends.
	 */
	public final synchronized boolean enqueue(String phone, String message, String port) {
		if(!busy) {
			
			this.phone = phone;
			this.message = message;
			this.busy = true;
			this.port = port;

			notify(); // resume consuming thread
			return true;
		}
		return false;
	}
	
	public final void run() {
		while(true) {
			synchronized(this) {
				if(!busy)
					try {
						wait();
					} catch (Exception e) {
					}
				pushMessage();
			}
		}
	}
	
	private void pushMessage() {
		int len;
		String number;
		
		// strip a leading "+86" or "+" from the phone number
		if((len = phone.length()) >= 3 && phone.substring(0, 3).equals("+86"))
			number = phone.substring(3);
		else if(len >= 1 && phone.substring(0, 1).equals("+"))
			number = phone.substring(1);
		else
			number = phone;
		
		MessageConnection conn = null;
		
		try {
			String recipient;
			
			// prefix and number are joined, followed by a colon and the port when a port is given.
			if(port != null) /* implicit port sending */
				recipient = prefix+number+":"+port;
			else
				recipient = prefix+number;
			
			boolean sent = false;
			
			try {
				conn = (MessageConnection)Connector.open(recipient);
				
				TextMessage txtmsg = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
				txtmsg.setAddress(recipient);
				txtmsg.setPayloadText(message);
				conn.send(txtmsg);
				sent = true;
			}
			catch(Exception ex) {
				System.out.println(ex.getMessage());
			}
			finally {
				if(conn != null)
					conn.close();
				
				if(listener != null)
					listener.onResult(sent);
			}
			
		} catch (IOException ioex) { // exception on connector.close()
			System.out.println(ioex.getMessage());
		} catch (Exception pex) {
			System.out.println(pex.getMessage());
		}finally {
			// Cleared whether or not the send succeeded, so a failed message still frees the slot.
			busy = false;
		}
	}
}
