package standin;

import java.io.IOException;
import java.net.URI;

import standin.asr.AsrStandIn;
import standin.gateway.GatewayServer;
import standin.http.HttpStandIn;
import standin.tts.SynthesisServer;

/**
 * The stand-in servers of a test run, each started once on the port that the build reserved for
 * it and hands the app through its setting (pom.xml, surefire). The app retries or drops what it
 * sends before a server is up. The speech stand-ins are a test class's own, on free ports.
 */
public final class TestServers {

    private static GatewayServer gateway;
    private static HttpStandIn http;

    public static synchronized GatewayServer gateway() {
        if (gateway == null) {
            gateway = new GatewayServer();
            try {
                // The field is set before start is called, so if start is interrupted a later call
                // returns this server without starting it again.
                gateway.start(gatewayPort());
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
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

    /** A recognition stand-in, named by the asr.* settings that AIPEightApplication reads at each test's start. */
    public static AsrStandIn asr() throws IOException {
        AsrStandIn asr = new AsrStandIn("asr-app", "asr-key");
        speechSettings("asr", asr.start(0));
        return asr;
    }

    /** A synthesis stand-in, named by the tts.* settings. */
    public static SynthesisServer tts() throws IOException {
        SynthesisServer tts = new SynthesisServer("tts-app", "tts-key");
        speechSettings("tts", tts.start(0));
        return tts;
    }

    /**
     * The credentials are the library name plus "-app" and "-key", which must match what asr() and
     * tts() pass to the constructors.
     */
    private static void speechSettings(String library, int port) {
        System.setProperty(library + ".appId", library + "-app");
        System.setProperty(library + ".appKey", library + "-key");
        System.setProperty(library + ".server", "127.0.0.1:" + port);
    }

    /** Drops the speech settings once a class's stand-ins are stopped: later classes start no speech service. */
    public static void clearSpeechSettings() {
        for (String key : new String[]{"asr.appId", "asr.appKey", "asr.server", "tts.appId", "tts.appKey", "tts.server"}) {
            System.clearProperty(key);
        }
    }
}
