/*
 * Watchdog for a WebClient: it waits for the connection's connect timeout plus its read timeout
 * plus 10 ms, and if the client still reports being connected, clears that flag and disconnects
 * the underlying connection.
 */
package SolroRen.Core.WebClient;

import SolroRen.Init.Debugger;

public class WebClientInterruptThread implements Runnable {
    WebClient client;

    public WebClientInterruptThread(WebClient con) {
        client = con;
    }

    @Override
    public void run() {
        if (client.isConnected) {
            try {
                Thread.sleep(client.con.getConnectTimeout() + client.con.getReadTimeout() + 10);
                if (client.isConnected) {
                    client.isConnected = false;
                    client.con.disconnect();

                    Debugger.LogFactory.trace("Timeout from WebClientInterruptThread");
                }
            } catch (Exception ex) {

            }
        }
    }
}
