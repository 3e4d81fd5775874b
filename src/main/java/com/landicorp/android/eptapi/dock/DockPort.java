/*
 * Drives a virtual serial port on a dock. Each operation is a synchronous Interactor call that
 * sends the GBK port name first, then the operation's arguments, and returns the service result
 * code. isOpen records whether the last open succeeded. While it is false, close, updateConfig,
 * write, read and clearBuffer return ERROR_FAIL without contacting the service, and isBufferEmpty
 * reports true.
 */
package com.landicorp.android.eptapi.dock;

import android.os.Parcel;

import com.landicorp.android.eptapi.log.Logger;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.landicorp.android.eptapi.utils.IntegerBuffer;
import com.landicorp.android.eptapi.utils.Precondition;
import com.landicorp.android.eptapi.utils.StringUtil;

public class DockPort
{
    public static final int ERROR_NONE = 0;
    public static final int ERROR_FAIL = 1;
    public static final int ERROR_TIMEOUT = 0x8a;
    public static final int ERROR_PARAM = 0x8b;
    public static final int ERROR_DEVICE_USED = 0x89;
    public static final int ERROR_DEVICE_DISABLE = 0x8d;
    public static final int ERROR_INIT = 0xb0;  // 不能初始化用户区中的配置信息
    public static final int ERROR_COMM = 0xb1;  // 通讯失败

    /**
     * 服务器未启动
     */
    public static final int ERROR_SERVER_NOT_EXIST = 165;

    /**
     * 工作状态错误
     */
    public static final int ERROR_STATUS_ERROR = 167;

    /**
     * These are service codes, not baud rates, and they don't rise in rate order: 38400 is 10,
     * after 115200 at 9.
     */
    public static final int BPS_1200 = 1;
    public static final int BPS_2400 = 2;
    public static final int BPS_4800 = 3;
    public static final int BPS_9600 = 4;
    public static final int BPS_19200 = 7;
    public static final int BPS_57600 = 8;
    public static final int BPS_115200 = 9;
    public static final int BPS_38400 = 10;

    /**
     * Parity is sent as a character code; for example, 'N' is sent as 78.
     */
    public static final int PAR_NONE = 'N';
    public static final int PAR_EVEN = 'E';
    public static final int PAR_ODD = 'O';

    public static final int DBS_7 = 7;
    public static final int DBS_8 = 8;
    

    static final Logger logger = Logger.getLogger(DockPort.class);

    private MasterController mMCtl = MasterController.getInstance();

    private String packageName;
    private String dockerName;
    private String portName;

    /**
     * volatile, so a thread checking it sees the latest result of open or close.
     */
    private volatile boolean isOpen;


    DockPort(String mPackageName, String mDockerName, String mPortName)
    {
        packageName = mPackageName;
        dockerName = mDockerName;
        portName = mPortName;
    }

    /**
     * 打开端口
     * 
     * @param bps
     * 波特率<li>BPS_1200</li><li>BPS_2400 </li><li>BPS_4800</li><li>BPS_9600</li>
     *            <li>BPS_19200</li><li>BPS_38400</li><li>BPS_57600</li><li>BPS_115200</li>
     * <p>
     * @param par 奇偶检验位<li>PAR_NONE</li><li>PAR_EVEN</li><li>PAR_ODD</li>
     * @param dps 数据位<li>DBS_7</li><li>DBS_8</li>
     */
    public int open(final int bps, final int par, final int dps)
    {
        int ret_code = new Interactor(packageName, dockerName) {
            @Override
            protected void onRequest(Parcel data) {
                data.writeByteArray(StringUtil.getGBK(portName));//设备名    
                data.writeInt(bps);//波特率
                data.writeInt(par);//校验位
                data.writeInt(dps);//数据位
            }
        }.interact(Docker.DOCKER_VSP_OPEN);//发送建立请求
        // Only a code of exactly 0 marks the port open; a failed open also clears the flag, even
        // on a port that was open.
        isOpen = (ret_code == 0);
        return ret_code;
    }

    /**
     * 关闭端口
     */
    public int close()
    {
        if (!isOpen) {
            return ERROR_FAIL;
        }
        
        int ret_code = new Interactor(packageName, dockerName) {
            @Override
            protected void onRequest(Parcel data) {
                data.writeByteArray(StringUtil.getGBK(portName));//设备名
            }
        }.interact(Docker.DOCKER_VSP_CLOSE);
        // The flag stays set when close fails, so close can be retried.
        if (ret_code == 0) {
            isOpen = false;
        }
        return ret_code;
    }

    /**
     * 更改端口配置
     * 
     * <p>
     * 
     * 
     * @param bps 波特率
     * 
     * <li>BPS_1200</li><li>BPS_2400 </li><li>BPS_4800</li><li>BPS_9600</li><li>BPS_19200</li>
     *            <li>BPS_38400</li><li>BPS_57600</li><li>BPS_115200</li>
     * <p>
     * @param par 奇偶检验位
     * 
     * <li>PAR_NONE</li><li>PAR_EVEN</li><li>PAR_ODD</li>
     * @param dps 数据位
     * 
     * <li>DBS_7</li><li>DBS_8</li>
     */
    public int updateConfig(final int bps, final int par, final int dps)
    {
        if (!isOpen) {
            return ERROR_FAIL;
        }
        return new Interactor(packageName, dockerName) {
        	@Override
            protected void onRequest(Parcel data) {
        		data.writeByteArray(StringUtil.getGBK(portName));//设备名
        		data.writeInt(bps);//波特率
        		data.writeInt(par);//校验位
        		data.writeInt(dps);//数据位
            }
        }.interact(Docker.DOCKER_VSP_UPDATE_CONFIG);//更新配置
    }

    /**
     * 发送数据
     * 
     * @param sendData 要发送的数据
     * @param timeout 超时时间（毫秒）
     * @return 错误码
     */
    public int write(final byte[] sendData, final int timeout)
    {
        // The timeout is checked before isOpen, so a negative value fails even on a closed port.
        Precondition.checkArgument(timeout >= 0, "timeout can't be negative!");
        if (!isOpen) {
            return ERROR_FAIL;
        }
        
        return new Interactor(packageName, dockerName) {
        	@Override
            protected void onRequest(Parcel data) {
        		data.writeByteArray(StringUtil.getGBK(portName));//设备名
                data.writeByteArray(sendData); //要发送的数据
                data.writeInt(timeout); //超时时间
            }
        }.interact(Docker.DOCKER_VSP_WRITE);//发送数据
    }

    /**
     * 接收数据
     * 
     * @param expectedLen 期望读取到的数据长度
     * @param buffer 外部传入的备份缓冲区
     * @param timeout 超时时间（毫秒）
     * @return 错误码
     */
    public int read(final int expectedLen, final BytesBuffer buffer, final int timeout)
    {
        // Both checks run before the open check.
        Precondition.checkArgument(expectedLen >= 0, "expectedLen can't be negative!");
        Precondition.checkArgument(timeout >= 0, "timeout can't be negative!");
        if (!isOpen) {
            return ERROR_FAIL;
        }
        
        return new Interactor(packageName, dockerName) {
        	@Override
            protected void onRequest(Parcel data) {
        		data.writeByteArray(StringUtil.getGBK(portName));//设备名
                data.writeInt(expectedLen);//期望读取长度
                data.writeInt(timeout);//超时时间
            }

        	@Override
            protected void onResponse(Parcel data) {
        		// buffer is optional; the reply bytes after the code are stored only when some
        		// data remains, and otherwise buffer is left unchanged.
        		if ((buffer != null) && (data.dataAvail() > 0)) {
        			byte data2[] = data.createByteArray();//接收
        			buffer.setData(data2);
                }
            }            
        }.interact(Docker.DOCKER_VSP_READ);//读取数据
    }

    /**
     * 判断输入缓存区是否为空
     *
     * @return true：为空,false :非空
     */
    public boolean isBufferEmpty()
    {
        if (!isOpen) {
            return true;
        }
        
        // A holder is needed because the anonymous class cannot assign a local variable.
        final IntegerBuffer baseStatus = new IntegerBuffer();
        
        // Reports non-empty only when the call returns 0 and the status is 0. For example, code 0
        // with status 1 gives true, and a failed call also gives true.
        return !(((new Interactor(packageName, dockerName) {
        	@Override
            protected void onRequest(Parcel data) {
        		data.writeByteArray(StringUtil.getGBK(portName));//设备名
            }

        	@Override
            protected void onResponse(Parcel data) {                	
        		// The status int follows the result code in the reply.
        		baseStatus.setData(data.readInt());
            }            
        }.interact(Docker.DOCKER_VSP_IS_BUFFER_EMPTY)) == 0) &&(baseStatus.getData() == 0));
    }

    /**
     * 清除输入暂存器
     *
     * @return 错误码
     */
    public int clearBuffer()
    {
        if (!isOpen) {
            return ERROR_FAIL;
        }
        
        return new Interactor(packageName, dockerName) {
        	@Override
            protected void onRequest(Parcel data) {
                data.writeByteArray(StringUtil.getGBK(portName));//设备名
            }

        }.interact(Docker.DOCKER_VSP_CLEAR_BUFFER);
    }
}
