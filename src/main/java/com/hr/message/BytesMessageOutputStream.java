package com.hr.message;

import java.io.IOException;
import java.io.OutputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

/**
 * msg must be assigned before the first write.
 */
public class BytesMessageOutputStream extends OutputStream {
    public BytesMessage msg;  // IO across this stream writes this JMS message

    /**
     * The OutputStream write(int) method converts b to a byte and calls
     * writeByte() on the BytesMessage held  
     * by this stream.
     **/
    public void write(int b) throws IOException {
        // Only the low 8 bits survive, e.g. 300 is written as 44.
        byte retval = (byte)b;
        try { msg.writeByte(retval); } catch(JMSException e) {
            // The JMSException is reduced to its message text, and its cause is not kept.
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Writes len bytes of the specified byte array b starting at offset off to this output stream.
     */
	public void write(byte[] b, int off, int len) throws IOException {
		try {
			this.msg.writeBytes(b,off,len);
		} catch (JMSException e) {
			throw new IOException(e.getMessage());
		}
	}
	
	public void write(byte[] b) throws IOException {
		try {
			msg.writeBytes(b);
		} catch (JMSException e) {
			throw new IOException(e.getMessage());
		}
	}
}
