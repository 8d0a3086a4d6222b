/*
 * Opens a connection and a transacted session on one queue and attaches a listener class loaded by
 * name. Three factories use the configured send, receive and send-temp queues with the shared
 * connection factory. The fourth looks up both factory and queue through JNDI at a given URL.
 * onListener loads the listener, hands it the session, registers it and only then starts the
 * connection, so delivery begins after the listener is in place. stopListener closes the
 * connection.
 */
package com.hr.jms;

import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;

public class QueueListen {

    private Queue queue = null;
    private QueueConnection queuecon = null;
    private QueueSession queuesession = null;

    public static QueueListen getSendQueueListen() throws Exception {
        return new QueueListen(Resources.getSendQueue());
    }

    public static QueueListen getRecvQueueListen() throws Exception {
        return new QueueListen(Resources.getRecvQueue());
    }

    public static QueueListen getSendTempQueueListen() throws Exception {
        return new QueueListen(Resources.getSendTempQueue());
    }

    /**
     * Static factory with the same name as the class; it calls the JNDI constructor.
     */
    public static QueueListen QueueListen(String url, String queueName) throws Exception {
        return new QueueListen(url, queueName);
    }

    private QueueListen(Queue queue) throws Exception {
        QueueConnectionFactory queuefactory = Resources.getFactory();
        this.queue = queue;
        queuecon = queuefactory.createQueueConnection();

        // The session is transacted, so the acknowledge mode has no effect, and the listener must
        // commit or roll back through the session it is given.
        queuesession = queuecon.createQueueSession(true, QueueSession.AUTO_ACKNOWLEDGE);
    }

    private QueueListen(String url, String queueName) throws Exception {
        Context context = null;
        QueueConnectionFactory queuefactory = null;
        Hashtable properties = new Hashtable();

        properties.put(Context.INITIAL_CONTEXT_FACTORY, Resources
                .getConfigValue("JNDI_INITIAL_CONTEXT_FACTORY",
                        "org.exolab.jms.jndi.InitialContextFactory"));

        properties.put(Context.PROVIDER_URL, url);
        context = new InitialContext(properties);
        queuefactory = (QueueConnectionFactory) context
                .lookup(Resources.getConfigValue("QUEUE_CONNECTION_FACTORY",
                        "JmsQueueConnectionFactory"));
        // The queue is looked up by name in the same JNDI context as the factory.
        queue = (Queue) context.lookup(queueName);
        queuecon = queuefactory.createQueueConnection();
        queuesession = queuecon.createQueueSession(true, QueueSession.AUTO_ACKNOWLEDGE);
    }

    public void stopListener() throws Exception {
        queuecon.close();
    }

    public void onListener() throws Exception {
        // The listener class comes from config key queue name + "_LISTENER", e.g. queue "sendq"
        // reads "sendq_LISTENER", and defaults to TestListener.
        onListener(Resources.getConfigValue(queue.getQueueName() + "_LISTENER",
                "com.hr.jms.TestListener"));

    }

    public void onListener(String baseListenerClass) throws Exception {
        try {
            QueueReceiver queuereceiver = queuesession.createReceiver(queue);

            BaseListener ml = null;
            if (baseListenerClass == null) {
                throw new Exception("请指定监听器!!");
            }
            // The thread's context class loader is preferred, and the class's own loader is used
            // only when it is null.
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            if (classLoader == null) {
                classLoader = this.getClass().getClassLoader();
            }
            // The class needs a public no-argument constructor and must implement BaseListener, or
            // loading, instantiation or the cast throws.
            ml = (BaseListener) classLoader.loadClass(baseListenerClass).newInstance();
            ml.setTransactedQueueSession(queuesession);
            queuereceiver.setMessageListener(ml);

            System.out.println(">>开始监听队列" + queue.getQueueName() + ";监听类" + baseListenerClass
                    + "......");

            queuecon.start();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static void main(String[] args) throws Exception {
    }
}
