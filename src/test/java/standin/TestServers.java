package standin;

import java.io.IOException;
import java.net.URI;

import standin.gateway.GatewayServer;
import standin.http.HttpStandIn;

/**
 * The stand-in servers of a test run, each started once on the port that the build reserved for
 * it and hands the app through its setting (pom.xml, surefire). The app retries or drops what it
 * sends before a server is up.
 */
public final class TestServers {

    private static GatewayServer gateway;
    private static HttpStandIn http;

    public static synchronized GatewayServer gateway() throws InterruptedException {
        if (gateway == null) {
            gateway = new GatewayServer();
            gateway.start(gatewayPort());
        }
        return gateway;
    }

    public static int gatewayPort() {
        String address = System.getProperty("gateway.address");
        return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
    }

    public static synchronized HttpStandIn http() throws IOException {
        if (http == null) {
            http = new HttpStandIn();
            http.start(URI.create(System.getProperty("api.base.url")).getPort());
        }
        return http;
    }
}
