package standin.gateway;

/**
 * The one gateway stand-in of a test run, on the port that the build reserved for it and hands
 * the app as gateway.address. The app's client retries until it is up.
 */
public final class TestGateway {

    private static GatewayServer gateway;

    public static synchronized GatewayServer get() throws InterruptedException {
        if (gateway == null) {
            gateway = new GatewayServer();
            gateway.start(port());
        }
        return gateway;
    }

    public static int port() {
        String address = System.getProperty("gateway.address");
        return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
    }
}
