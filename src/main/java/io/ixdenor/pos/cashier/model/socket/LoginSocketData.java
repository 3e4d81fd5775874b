/*
 * Holds the body of the login frame as plain fields for JSON serialisation. The constructor fills
 * the token, version name and client type; the device number stays null until setDeviceNumber is
 * called.
 */
package io.ixdenor.pos.cashier.model.socket;

/**
 * Content of the login frame (action 1000): access token, app version, client type and device
 * serial.
 */
public class LoginSocketData {

    private String accessToken;
    private String versionName;
    private int clientType; //终端类型，收银端为 1
    private String deviceNumber;

    /**
     * The device number is not a parameter here, so a frame built only through this constructor
     * goes out without one.
     */
    public LoginSocketData(String accessToken, String versionName, int clientType) {
        this.accessToken = accessToken;
        this.versionName = versionName;
        this.clientType = clientType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }
}
