/*
 * Keeps socket connections keyed by an integer id and turns their lifecycle into native onEvent
 * calls. The static connect, send and close entry points look up the client in the shared sockets
 * map. Each instance owns one NioSocketConnector and also acts as that connector's handler; the
 * connector's codec filter passes raw byte arrays both ways. Outgoing data arrives as Base64 text
 * and is decoded before writing, and incoming bytes are Base64-encoded before being handed on.
 * Every callback from the connector's threads is reposted to the Cocos2dx GL thread through
 * syncEvent.
 */
package com.ry;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.net.InetSocketAddress;
import java.util.HashMap;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("UseSparseArrays") public class LuaSocketClient extends IoHandlerAdapter
{
	/**
	 * One client per id, created on the first connect and kept for reuse; entries are never
	 * removed, so close leaves the client ready for a later connect.
	 */
	private static HashMap<Integer,LuaSocketClient> sockets = new HashMap<Integer,LuaSocketClient>();
	
	/**
	 * Receives one of the EVENT_* constants as type. For EVENT_DATA, data is Base64 text; for
	 * EVENT_ERROR it is the error message; otherwise it is empty. dataLen is the raw byte count or
	 * the message length.
	 */
	private static native void onEvent(int type, int socketId,String data, int dataLen);
	
	
    /**
     * Emits whatever bytes each read delivered as one byte array with no framing, so a single data
     * event can hold part of a server message or several.
     */
    private static class ObjectDecoder extends ProtocolDecoderAdapter
    {
        public ObjectDecoder()
        {
        }

        public void decode(IoSession session, IoBuffer buffer, ProtocolDecoderOutput output) throws Exception
        {
            try
            {
            	byte[] data = new byte[buffer.limit()];
            	buffer.get(data);
                output.write(data);
            }
            catch(Throwable t)
            {
                // A failure is printed and the chunk is dropped; the session stays open.
                t.printStackTrace();
            }
        }
    }

    private static class ObjectEncoder extends ProtocolEncoderAdapter
    {
        public ObjectEncoder()
        {
        }
        public void encode(IoSession session, Object object, ProtocolEncoderOutput output) throws Exception
        {
           // Only byte arrays are accepted; null and zero-length arrays write nothing.
           if(object == null)
        	   return ;
           byte[] protobuf = (byte[]) object;
           if(protobuf.length > 0)
           {
        	   IoBuffer buffer = IoBuffer.allocate(protobuf.length, false);
        	   buffer.put(protobuf);
        	   buffer.flip();
        	   output.write(buffer);
           }
        }
    }

    /**
     * Returns the same decoder and encoder to every session; neither keeps per-session fields.
     */
    private static class ObjectFactory extends DemuxingProtocolCodecFactory
    {
    	private ObjectDecoder _decoder;
    	private ObjectEncoder _encoder;
    	
        public ObjectFactory()
        {
        	_decoder = new ObjectDecoder();
        	_encoder = new ObjectEncoder();
        }

        public ProtocolDecoder getDecoder(IoSession session)
            throws Exception
        {
            return _decoder;
        }

        public ProtocolEncoder getEncoder(IoSession session)
            throws Exception
        {
            return _encoder;
        }
    }
    
    private int		_id;
    private String	_host;
    private int		_port;
	private NioSocketConnector _connector;
	private IoSession _session;
	
	private static final int EVENT_CONNECT = 1;
	private static final int EVENT_DATA    = 2;
	private static final int EVENT_ERROR   = 3;
	private static final int EVENT_CLOSE   = 4;
	
	private LuaSocketClient(int id,String host,int port)
	{
		_id = id;
		_host = host;
		_port = port;
	}
	
	
	private void connect()
	{
		// Closing first means a repeat connect on the same id drops the old session and connector
		// before a new one is built.
		close();
		
		_connector = new NioSocketConnector();
		_connector.setHandler(this);
		_connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectFactory()));
		// The listener only reports failures; a successful connect is reported from
		// sessionCreated.
		_connector.connect(new InetSocketAddress(_host, _port)).addListener(new IoFutureListener<ConnectFuture>() {
			@Override
			public void operationComplete(ConnectFuture future)
			{
				Throwable cause = future.getException();
				if(cause != null)
				{
					String message = cause.getMessage() != null ? cause.getMessage() : "";
					syncEvent(EVENT_ERROR, _id, message, message.length());
				}
			}
		});
	}
    
    private void send(String data,int len)
    {
    	if(_session!=null)
    	{
    		// Nothing is sent while no session exists, and the text must be Base64 that the
    		// platform decoder accepts with DEFAULT flags.
    		byte[] sendData = Base64.decode(data, Base64.DEFAULT);
    		_session.write(sendData);
    	}
    }
    
    private void close()
    {
    	if(_session!=null)
    	{
    		// Both fields are cleared here, so the identity checks in sessionClosed will not match
    		// them afterwards.
    		_session.close(true);
    		_session = null;
    	}
    	if(_connector!=null)
    	{
    		_connector.dispose();
    		_connector = null;
    	}
    }
    
    
    @Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception 
    {
    	String message = cause.getMessage() != null ? cause.getMessage() : "";
    	syncEvent(EVENT_ERROR, _id, message, message.length());
	}

    
    @Override
	public void messageReceived(IoSession session, Object message) throws Exception 
    {
    	if(message!=null)
    	{
    		byte[] data = (byte[])message;
    		// DEFAULT flags add line breaks to the output, while dataLen carries the decoded byte
    		// count: 3 received bytes give 4 Base64 characters plus a newline, and dataLen 3.
    		String ret = Base64.encodeToString(data, Base64.DEFAULT);
    		syncEvent(EVENT_DATA,_id,ret,data.length);
    	}
	}
   
    @Override
	public void sessionClosed(IoSession session) throws Exception {
		// The identity checks stop a late close of an old session from clearing the session or
		// connector of a newer connect on the same id.
		if(_session == session)
			_session = null;
		if(_connector == session.getService())
			_connector = null;
		session.getService().dispose();
		syncEvent(EVENT_CLOSE, _id, "", 0);
		
	}
    
    @Override
    public void sessionCreated(IoSession session) throws Exception
    {
    	// The session is stored before the connect event is posted, so a send issued in response
    	// to that event finds it.
    	_session = session;
    	syncEvent(EVENT_CONNECT,_id,"",0);
    }
    
    private void syncEvent(final int type,final int socketId,final String data,final int dataLen)
    {
    	Cocos2dxActivity cac =(Cocos2dxActivity)Cocos2dxActivity.getContext();
    	// Connector callbacks run on its I/O threads, so the native call is deferred to the GL
    	// thread.
    	cac.runOnGLThread(new Runnable() {
			@Override
			public void run() 
			{
				onEvent(type, socketId, data, dataLen);
			}
		});
    }
    
	private static LuaSocketClient getClient(int id)
	{
		LuaSocketClient client = null;
		if(sockets.containsKey(id))
		{
			client = sockets.get(id);
		}
		return client;
	}
	
	public static void connect(int id,String host,int port)
	{
		LuaSocketClient client = getClient(id);
		if(client == null)
		{
			client = new LuaSocketClient(id,host,port);
			sockets.put(id, client);
		}
		// An existing client keeps its id but takes the new host and port before reconnecting.
		client._host = host;
		client._port = port;
		client.connect();
	}
	
	public static void send(int id,String data,int len)
	{
		LuaSocketClient client = getClient(id);
		if(client!=null)
		{
			client.send(data, len);
		}
	}
	

	public static void close(int id)
	{
		LuaSocketClient client = getClient(id);
		if(client!=null)
		{
			client.close();
		}
	}
}
