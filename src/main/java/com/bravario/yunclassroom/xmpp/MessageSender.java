/*
 * Queues outgoing chat stanzas for the current multi-user room and sends them on one background
 * thread. Each send method reads the user's id, name, avatar and location from AppSession, builds
 * a Message carrying a "property" extension, puts it in the queue and returns the stanza id.
 * enqueue starts the sender thread when it is not running and wakes it when it is waiting. The
 * sender drains the queue while the network is available, then blocks in pause() until wake() is
 * called. The volatile flags running and waiting are shared between caller threads and the sender
 * thread, and stopSending() clears running to end the loop.
 */
package com.bravario.yunclassroom.xmpp;

import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.LogUtil;
import com.bravario.yunclassroom.util.NetworkUtils;
import com.bravario.yunclassroom.util.TimeUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 消息发送队列处理类
 */

public class MessageSender extends Thread {

	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static MessageSender instance = null;
	/**
	 * Volatile because caller threads read and write these flags in enqueue and stopSending
	 * without taking the monitor, while the sender thread changes them.
	 */
	private volatile boolean running = false, waiting = false;
	/**
	 * A concurrent queue lets caller threads offer while the sender thread polls, without a lock;
	 * it has no size limit, so messages pile up while the network is down.
	 */
	private Queue<Message> queue;

	public MessageSender() {
		queue = new ConcurrentLinkedQueue<Message>();
	}

	/**
	 * Taking the class lock around the null check ensures only one instance is created, even when
	 * several threads call this first at the same time.
	 */
	public static MessageSender getInstance() {
		synchronized (MessageSender.class) {
			if (instance == null) {
				instance = new MessageSender();
			}
		}
		return instance;
	}

	@Override
	public void run() {
		// The loop ends only after running is cleared and the thread returns from pause, so
		// stopSending must both clear the flag and wake the thread.
		while (running) {
			// 网络不可用时停止发送并等待唤醒
			while (queue.size() > 0 && NetworkUtils.isNetworkAvailable()) {
				try {
					// The chat is looked up again for each message, so a room change takes effect
					// from the next message; when no chat exists, the polled message is dropped
					// and not put back.
					Message message = queue.poll();
					MultiUserChat multiUserChat = MucRoomManager
							.getInstance().getCurrentChat();
					if (multiUserChat != null) {
						multiUserChat.sendMessage(message);
					}
				} catch (Exception e) {
					// The exception is caught per message, so one failed send does not end the
					// loop; the failed message is not put back in the queue.
					e.printStackTrace();
				}
			}
			// Reached when the queue is empty or the network is down; pause only blocks when the
			// queue is also empty.
			pause();
		}
	}

	/**
	 * Synchronized because wait() needs the monitor; wake() takes the same monitor, so a notifyAll
	 * cannot fall between the emptiness check and wait().
	 */
	private synchronized void pause() {
		try {
			waiting = true;
			// wait() releases the monitor while blocked; wake() or an interrupt makes it return to
			// the outer loop. A message queued since the queue was drained is sent without waiting.
			if (running && queue.isEmpty()) {
				wait();
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Messages left in the queue are kept; they go out once a later enqueue starts a new sender
	 * thread.
	 */
	public void stopSending() {
		running = false;
		LogUtil.log("avg", "waitFlag :" + waiting);
		// Without this wake, a sender blocked in wait() would never see running become false.
		if (waiting) {
			wake();
		}
	}

	public synchronized void wake() {
		waiting = false;
		notifyAll();
	}
	

	/**
	 * recordTime, filename and file become child elements of the extension, not attributes; the
	 * returned stanza id lets the caller match this message later.
	 */
	public String sendVideoMessage(int actID, String state,
			String recordTime,String filename,String file) {

		// Location and user fields are read when this method is called, not when the message is
		// sent, so a queued message keeps these values.
		String longitude = Double.toString(AppSession.longitude);

		String latitude = Double.toString(AppSession.latitude);

		String userid = String.valueOf(AppSession.getUserId());

		String headurl = AppSession.getHeadPicSmall();

		String userName = AppSession.getUserName();

		Message message = new Message();

		message.setSubject("discuss");

		message.setBody("云课程");

		// Each attribute added below is one name/value pair on this single property element;
		// "type" is what separates video, image and text messages.
		StandardExtensionElement.Builder eb = StandardExtensionElement.builder("property",
				AppConstants.NAMESPACE);

		eb.addAttribute("state", state);

		eb.addAttribute("type", "video");

		eb.addAttribute("userid", userid);

		eb.addAttribute("longitude", longitude);

		eb.addAttribute("latitude", latitude);

		eb.addAttribute("sendtime", TimeUtils.getCurrentTime());

		eb.addAttribute("headurl", headurl);

		eb.addAttribute("actid", Integer.toString(actID));

		eb.addAttribute("username", userName);
		
		eb.addElement("filename", filename);

		eb.addElement("file", file);
		
		eb.addElement("recordtime", recordTime);

		message.addExtension(eb.build());

		enqueue(message);

		// The id is read right after enqueue, so the caller gets it even though the sender thread
		// may not have sent the message yet.
		return message.getStanzaId();

	}

	/**
	 * The message is offered before the thread is started or woken, so the sender finds it when it
	 * next checks the queue.
	 */
	private void enqueue(Message message) {
		queue.offer(message);
		if (running == false) {
			startThread();
		}
		if (waiting == true) {
			wake();
		}
	}

	/**
	 * running is set before the thread starts, so a second enqueue right after this one does not
	 * start another thread.
	 */
	private void startThread() {
		running = true;
		// A new thread runs this sender each time, so sending starts again after stopSending().
		new Thread(this, "BRAVARIO_YUNCLASS_sendMsgThread").start();
	}

	/**
	 * Same as sendVideoMessage without the recordtime element, and with type "image".
	 */
	public String sendImageMessage(int actID, String state, String filename,
			String file) {

		String longitude = Double.toString(AppSession.longitude);

		String latitude = Double.toString(AppSession.latitude);

		String userid = String.valueOf(AppSession.getUserId());

		String headurl = AppSession.getHeadPicSmall();

		String userName = AppSession.getUserName();

		Message message = new Message();

		message.setSubject("discuss");

		message.setBody("云课程");

		StandardExtensionElement.Builder eb = StandardExtensionElement.builder("property",
				AppConstants.NAMESPACE);

		eb.addAttribute("state", state);

		eb.addAttribute("type", "image");

		eb.addAttribute("userid", userid);

		eb.addAttribute("longitude", longitude);

		eb.addAttribute("latitude", latitude);

		eb.addAttribute("sendtime", TimeUtils.getCurrentTime());

		eb.addAttribute("headurl", headurl);

		eb.addAttribute("actid", Integer.toString(actID));

		eb.addAttribute("username", userName);
		
		eb.addElement("filename", filename);

		eb.addElement("file", file);
		
		message.addExtension(eb.build());

		enqueue(message);	

		return message.getStanzaId();

	}
	


	/**
	 * Builds a new stanza with the same fields as sendImageMessage; the current time and location
	 * go into it again.
	 */
	public String resendImageMessage(int actID, String state, String filename,
			String file) {

		String longitude = Double.toString(AppSession.longitude);

		String latitude = Double.toString(AppSession.latitude);

		String userid = String.valueOf(AppSession.getUserId());

		String headurl = AppSession.getHeadPicSmall();

		String userName = AppSession.getUserName();

		Message message = new Message();

		message.setSubject("discuss");

		message.setBody("云课程");

		StandardExtensionElement.Builder eb = StandardExtensionElement.builder("property",
				AppConstants.NAMESPACE);

		eb.addAttribute("state", state);

		eb.addAttribute("type", "image");

		eb.addAttribute("userid", userid);

		eb.addAttribute("longitude", longitude);

		eb.addAttribute("latitude", latitude);

		eb.addAttribute("sendtime", TimeUtils.getCurrentTime());

		eb.addAttribute("headurl", headurl);

		eb.addAttribute("actid", Integer.toString(actID));

		eb.addAttribute("username", userName);
		
		eb.addElement("filename", filename);

		eb.addElement("file", file);
		
		message.addExtension(eb.build());

		enqueue(message);	

		return message.getStanzaId();

	}


	/**
	 * Here the content is the text of the property element, with no child elements.
	 */
	public String sendTextMessage(int actID, String state, String content) {

		String longitude = Double.toString(AppSession.longitude);

		String latitude = Double.toString(AppSession.latitude);

		String userid = String.valueOf(AppSession.getUserId());

		String headurl = AppSession.getHeadPicSmall();

		String userName = AppSession.getUserName();

		Message message = new Message();

		message.setBody("云课程");
		
		message.setSubject("discuss");

		StandardExtensionElement.Builder eb = StandardExtensionElement.builder("property",
				AppConstants.NAMESPACE);

		eb.addAttribute("state", state);

		eb.addAttribute("type", "text");

		eb.addAttribute("userid", userid);

		eb.addAttribute("longitude", longitude);

		eb.addAttribute("latitude", latitude);

		eb.addAttribute("sendtime", TimeUtils.getCurrentTime());

		eb.addAttribute("headurl", headurl);

		eb.addAttribute("actid", Integer.toString(actID));

		eb.addAttribute("username", userName);

		eb.setText(content);

		message.addExtension(eb.build());

		enqueue(message);
		return message.getStanzaId();

	}
	
	/**
	 * Same as sendTextMessage except that the caller chooses the subject instead of "discuss".
	 */
	public String sendSubjectTextMessage(int actID,String subject, String state, String content) {

		String longitude = Double.toString(AppSession.longitude);

		String latitude = Double.toString(AppSession.latitude);

		String userid = String.valueOf(AppSession.getUserId());

		String headurl = AppSession.getHeadPicSmall();

		String userName = AppSession.getUserName();

		Message message = new Message();

		message.setBody("云课程");
		
		message.setSubject(subject);

		StandardExtensionElement.Builder eb = StandardExtensionElement.builder("property",
				AppConstants.NAMESPACE);

		eb.addAttribute("state", state);

		eb.addAttribute("type", "text");

		eb.addAttribute("userid", userid);

		eb.addAttribute("longitude", longitude);

		eb.addAttribute("latitude", latitude);

		eb.addAttribute("sendtime", TimeUtils.getCurrentTime());

		eb.addAttribute("headurl", headurl);

		eb.addAttribute("actid", Integer.toString(actID));

		eb.addAttribute("username", userName);

		eb.setText(content);

		message.addExtension(eb.build());

		enqueue(message);
		return message.getStanzaId();

	}
	
		/**
		 * The subject is fixed to "attendance" and the caller supplies the type; when content is
		 * null, the property element has no text.
		 */
		public String sendAttendanceMessage(int actID, String content,
			String type, String state) {

		Message message = new Message();

		message.setSubject("attendance");

		message.setBody("云课程");

		String longitude = Double.toString(AppSession.longitude);
		
		String latitude = Double.toString( AppSession.latitude);

		String userid = String.valueOf(AppSession.getUserId());
		
		String headurl = AppSession.getHeadPicSmall();

		String userName = AppSession.getUserName();

		StandardExtensionElement.Builder eb = StandardExtensionElement
				.builder("property", AppConstants.NAMESPACE);

		eb.addAttribute("state", state);

		eb.addAttribute("type", type);

		eb.addAttribute("userid", userid);
		
		eb.addAttribute("username", userName);

		eb.addAttribute("longitude", longitude);

		eb.addAttribute("latitude", latitude);
		
		eb.addAttribute("sendtime", TimeUtils.getCurrentTime());
		
		eb.addAttribute("headurl", headurl);

		eb.addAttribute("actid", Integer.toString(actID));
		
		if (content != null) {
			eb.setText(content);
		}

		message.addExtension(eb.build());
		
		enqueue(message);

		return message.getStanzaId();

	}
}
