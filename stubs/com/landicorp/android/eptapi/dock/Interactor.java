/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.dock;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.log.Logger;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.StringUtil;

/**
 * One synchronous dock command. Every dock command goes to the service as command 5120; the
 * request starts with the dock operation and the dock name (GBK), then whatever onRequest adds.
 * The reply starts with a status int, then whatever onResponse reads.
 */
abstract class Interactor {

    private static final int CMD_DOCKER = 5120;
    private static final Logger logger = Logger.getLogger(Interactor.class);

    private final String packageName;
    private final String dockerName;

    Interactor(String packageName, String dockerName) {
        this.packageName = packageName;
        this.dockerName = dockerName;
    }

    void onRequest(Parcel data) {
    }

    void onResponse(Parcel data) {
    }

    /**
     * Runs the dock operation and returns its status; ERROR_FAIL when the service cannot be
     * reached or sends an empty reply (onResponse is then skipped).
     */
    final int interact(int operation) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInt(operation);
            data.writeByteArray(StringUtil.getGBK(dockerName));
            onRequest(data);
            MasterController.getInstance().request(packageName, CMD_DOCKER, data, reply);
            if (reply.dataAvail() == 0) {
                logger.error("interact | empty reply to operation " + operation);
                return Docker.ERROR_FAIL;
            }
            int code = reply.readInt();
            onResponse(reply);
            return code;
        } catch (RequestException e) {
            logger.error("interact | " + e.getMessage());
            return Docker.ERROR_FAIL;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
