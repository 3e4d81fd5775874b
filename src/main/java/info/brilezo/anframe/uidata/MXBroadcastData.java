/*
 * Holds a name code, an IP string and a port, with setters that return this for chaining. With the
 * no-argument or two-argument constructor, ip stays "" rather than null; port and name start at 0
 * with the no-argument one.
 */
package info.brilezo.anframe.uidata;

@SuppressWarnings("unused")
public class MXBroadcastData {

    private String ip = "";
    private int port;
    private int name;

    public MXBroadcastData() {

    }

    /**
     * Arguments come name first, then port; ip keeps its "" default.
     */
    public MXBroadcastData(int name, int port) {
        this.name = name;
        this.port = port;
    }

    /**
     * Takes name, ip, port in that order. A null ip given here replaces the "" default.
     */
    public MXBroadcastData(int name, String ip, int port) {
        this.ip = ip;
        this.name = name;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public MXBroadcastData setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public int getPort() {
        return port;
    }

    public MXBroadcastData setPort(int port) {
        this.port = port;
        return this;
    }

    public int getName() {
        return name;
    }

    public MXBroadcastData setName(int name) {
        this.name = name;
        return this;
    }
}
