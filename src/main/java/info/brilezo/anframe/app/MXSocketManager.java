/*
 * Contract for a socket backend that the main service creates by class name, wires to itself, and
 * drives per tag.
 */
package info.brilezo.anframe.app;

public interface MXSocketManager {
    void setService(MXMainService service);
    boolean existServer(String tag);
    boolean existClient(String tag);
    void startServer(String tag);
    void startClient(String tag);
    void stopServer(String tag);
    void stopClient(String tag);
    void shutDown();
}
