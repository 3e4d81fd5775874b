/*
 * Keeps one shared registry of server and client controllers, each stored under a string key.
 * initialize creates the instance lazily and release clears both maps and drops it, both inside
 * the same lock, so at most one instance exists at a time. getInstance returns null before
 * initialize or after release. createServer and createClient build a controller, store it under
 * the key and return it; an earlier entry with the same key is replaced.
 */
package com.drasatro.socket;

import com.drasatro.frame.utils.MXUtilsUuid;
import com.drasatro.socket.client.MXClientController;
import com.drasatro.socket.server.MXServerController;

import java.util.HashMap;

/**
 * <pre>
 * 总控制器，包含所有的服务端和客户端的信息
 * </pre>
 */
public class MXSocketMain {

	/**
	 * Used only as the lock shared by initialize and release.
	 */
	private static final String SERIAL_NUMBER = MXUtilsUuid.getUUIDNoLine();

	/** the name of the server pool, generated again each time an instance is created */
	public static String SERVER_POOL_NAME;

	private static MXSocketMain instance = null;

	public static MXSocketMain initialize() {
		synchronized (SERIAL_NUMBER) {
			if (instance == null) {
				instance = new MXSocketMain();
			}
		}
		return instance;
	}

	public static void release() {
		synchronized (SERIAL_NUMBER) {
			if (instance != null) {
				instance.servers.clear();
				instance.clients.clear();
				instance = null;
			}

		}
	}

	public static MXSocketMain getInstance() {
		return instance;
	}

	/** the instances of all the servers */
	private HashMap<String, MXServerController> servers;

	/** the instances of all the clients */
	private HashMap<String, MXClientController> clients;

	private MXSocketMain() {
		// The static pool name is overwritten on every construction, so it changes after a release
		// followed by a new initialize.
		SERVER_POOL_NAME = "server-" + MXUtilsUuid.getUUID();
		servers = new HashMap<String, MXServerController>();
		clients = new HashMap<String, MXClientController>();
	}

	public MXServerController getServer(String key) {
		return servers.get(key);
	}

	public MXClientController getClient(String clientName) {
		return clients.get(clientName);
	}

	public MXServerController createServer(String key) {
		MXServerController server = new MXServerController();
		// A previous controller under the same key is dropped from the map without being closed
		// here.
		servers.put(key, server);
		return server;
	}

	public MXClientController createClient(String clientName) {
		MXClientController client = new MXClientController(clientName);
		clients.put(clientName, client);
		return client;
	}
}
