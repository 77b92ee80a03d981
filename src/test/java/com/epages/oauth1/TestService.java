/*
 * Starts one service shared by the test classes in its static initializer: an in-memory MongoDB
 * replacement on a free port, the launcher's injector, and an HTTP server on a free port. It then
 * exposes the injector and a client target for the server root. The helpers create consumers and
 * tokens over HTTP, build clients that sign with OAuth1, and run SQL straight on the H2 database.
 * The initializer runs once per JVM, so the tests in one run share the same server and data.
 */
package com.epages.oauth1;

import com.epages.plugin.Launcher;
import com.epages.plugin.MongoReplacement;
import com.google.inject.Injector;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;

import org.glassfish.jersey.client.oauth1.AccessToken;
import org.glassfish.jersey.client.oauth1.ConsumerCredentials;
import org.glassfish.jersey.client.oauth1.OAuth1ClientSupport;

/**
 * The service as the launcher starts it, once for all tests, against an in-memory MongoDB.
 */
public final class TestService {

	public static final Injector INJECTOR;

	public static final WebTarget TARGET;

	static {
		// The MongoDB URI is set before the injector is built, because the launcher's Mongo
		// provider reads this property.
		System.setProperty(Launcher.MONGODB_URI, "mongodb://localhost:" + MongoReplacement.start(0).getPort() + "/oauth1");
		// Port 0 lets the server bind any free port, and TARGET then takes the real port from the
		// server's address.
		System.setProperty(Launcher.HTTP_PORT, "0");
		INJECTOR = Launcher.createInjector();
		TARGET = ClientBuilder.newClient().target("http://localhost:" + Launcher.serve(INJECTOR).getAddress().getPort());
	}

	private TestService() {
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> createConsumer(String name) {
		return TARGET.path("consumers").queryParam("name", name).request().post(null, Map.class);
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> createToken(Object consumerKey, String shopId) {
		// The JSON is built by concatenation, so the key and shop id are not escaped; each token
		// made here gets the single role sf.
		final String json = "{\"consumerKey\":\"" + consumerKey + "\",\"principal\":\"" + shopId + "\",\"roles\":[\"sf\"]}";
		return TARGET.path("tokens").request().post(Entity.json(json), Map.class);
	}

	/**
	 * Each call creates a new client that signs every request with these four credentials, aimed
	 * at the same root as TARGET.
	 */
	public static WebTarget signedTarget(Object consumerKey, Object consumerSecret, Object token, Object tokenSecret) {
		return ClientBuilder.newClient()
				.register(OAuth1ClientSupport.builder(new ConsumerCredentials(consumerKey.toString(), consumerSecret.toString()))
						.feature().accessToken(new AccessToken(token.toString(), tokenSecret.toString())).build())
				.target(TARGET.getUri());
	}

	/** Runs a native SQL statement on the service's database; a query answers its first column. */
	public static String sql(String statement, Object... parameters) throws SQLException {
		// Opens a new connection to the in-memory H2 database named oauth1, the launcher's
		// default, which DB_CLOSE_DELAY=-1 keeps alive; the service therefore sees the rows
		// changed here.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:oauth1");
				PreparedStatement prepared = connection.prepareStatement(statement)) {
			for (int i = 0; i < parameters.length; i++) {
				prepared.setObject(i + 1, parameters[i]);
			}
			// execute gives false when the statement yields an update count, so inserts, updates
			// and deletes answer null.
			if (!prepared.execute()) {
				return null;
			}
			try (ResultSet result = prepared.getResultSet()) {
				// A query with no rows also answers null, and only the first column of the first
				// row is read.
				return result.next() ? result.getString(1) : null;
			}
		}
	}

}
