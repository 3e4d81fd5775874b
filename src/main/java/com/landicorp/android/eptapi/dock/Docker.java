/*
 * Base for dock objects. It holds the package and dock names that subclass requests are sent with.
 * It also defines the dock command codes shared with DockPort and DockEthernet, and getDockStatus
 * reads the dock's state into an IntegerBuffer through an Interactor.
 */
package com.landicorp.android.eptapi.dock;

import android.os.Parcel;

import com.landicorp.android.eptapi.log.Logger;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.IntegerBuffer;
import com.landicorp.android.eptapi.utils.Precondition;

public abstract class Docker
{
    public static final int ERROR_NONE = 0;
    public static final int ERROR_FAIL = 1;
    public static final int ERROR_TIMEOUT = 0x8a;
    public static final int ERROR_PARAM = 0x8b;
    public static final int ERROR_DEVICE_USED = 0x89;
    public static final int ERROR_DEVICE_DISABLE = 0x8d;

    
    public static final String ETH = "ETH";
    public static final String BASECOM0 = "BASECOM0";
    public static final String BASEUSBCOM1 = "BASEUSBCOM1";
    public static final String BASEUSBCOM2 = "BASEUSBCOM2";
    public static final String BASEUSBD = "BASEUSBD";

    static final String DOCKER_BT = "BT";
    static final String DOCKER_WIFI = "WIFI";

    private static final int DOCKER_GET_ALL_DOCKER_INFOS = 1;
    private static final int DOCKER_GET_DOCKER_STATUS = 2;
    /**
     * Commands are grouped by range: virtual serial port commands start at 0x100 and Ethernet
     * commands at 0x200. So DOCKER_VSP_READ is 0x103 and DOCKER_ETH_GET_NETWORK_INFO is 0x205.
     */
    private static final int DOCKER_VSP_OFFSET = 0x100, DOCKER_ETH_OFFSET = 0x200;
    static final int DOCKER_VSP_OPEN = DOCKER_VSP_OFFSET, DOCKER_ETH_OPEN = DOCKER_ETH_OFFSET;
    static final int DOCKER_VSP_CLOSE = DOCKER_VSP_OFFSET + 1, DOCKER_ETH_CLOSE = DOCKER_ETH_OFFSET + 1;
    static final int DOCKER_VSP_WRITE = DOCKER_VSP_OFFSET + 2, DOCKER_ETH_SET_NETWORK_INFO = DOCKER_ETH_OFFSET + 4,
            DOCKER_ETH_GET_NETWORK_INFO = DOCKER_ETH_OFFSET + 5;
    static final int DOCKER_VSP_READ = DOCKER_VSP_OFFSET + 3;
    static final int DOCKER_VSP_IS_BUFFER_EMPTY = DOCKER_VSP_OFFSET + 4;
    static final int DOCKER_VSP_CLEAR_BUFFER = DOCKER_VSP_OFFSET + 5;
    static final int DOCKER_VSP_UPDATE_CONFIG = DOCKER_VSP_OFFSET + 6;
    

    private static final Logger logger = Logger.getLogger(Docker.class);

    private MasterController mMCtrl = MasterController.getInstance();
    protected String dockerName;
    protected String packageName;

    /**
     * The constructor is package-private, so subclasses live in this package.
     */
    Docker(String packageName, String dockerName)
    {
        this.packageName = packageName;
        this.dockerName = dockerName;
    }

    
    public static final int STATUS_OTHER = 0xa0;
    public static final int STATUS_CHANNEL_NOT_OPENED = 0xa1;
    public static final int STATUS_UNPAIRED = 0xa2;
    public static final int STATUS_PAIRED = 0xa3; 
    public static final int STATUS_CHANNEL_CONNECTED = 0xa4; 

    
    public static final int ERROR_COMM_ERROR = 0xa6;
    
    /**
     * 服务器未启动
     */
    public static final int ERROR_SERVER_NOT_EXIST = 165;
    
    /**
     * 工作状态错误
     */
    public static final int ERROR_STATUS_ERROR = 167;
    
    /**
     * 获取此扩展坞的工作状态
     *
     */
    public int getDockStatus(final IntegerBuffer status)
    {
        // status is required; it is written only when the reply still holds data after the code,
        // and otherwise it keeps its old value while the code is still returned.
        Precondition.checkNotNull(status);

        return new Interactor(packageName, this.dockerName) {
            @Override
            void onResponse(Parcel data) {            	
                if (data.dataAvail() > 0){
                    status.setData(data.readInt());
                }
            }
        }.interact(DOCKER_GET_DOCKER_STATUS);
    }
    
}
