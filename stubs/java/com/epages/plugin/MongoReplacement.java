/*
 * Replacement for a MongoDB server, which can't be had here: the in-memory mongo-java-server.
 */
package com.epages.plugin;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;

/**
 * Serves an in-memory MongoDB on localhost, on the port of the setting {@value #PORT} (27017).
 */
public final class MongoReplacement {

    public static final String PORT = "oauth1.mongodb.port";

    private MongoReplacement() {
    }

    public static void main(String[] args) {
        System.out.println("in-memory MongoDB listening on " + start(Integer.getInteger(PORT, 27017)));
    }

    /** Port 0 takes a free port. */
    public static InetSocketAddress start(int port) {
        // Data is lost on exit, unlike real MongoDB.
        final MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("localhost", port);
        return server.getLocalAddress();
    }

}
