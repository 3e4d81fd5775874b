/*
 * Adds the accept backlog for the server socket to the shared socket settings, 50 unless set; the
 * setter returns this so calls can be chained.
 */
package com.drasatro.socket.server;

import com.drasatro.socket.core.MXSocketConfig;

/**
 * Server settings: the shared socket settings plus how many connections may wait to be accepted.
 */
public class MXServerConfig extends MXSocketConfig {

    private int backlog = 50;

    public int getBacklog() {
        return backlog;
    }

    public MXServerConfig setBacklog(int backlog) {
        this.backlog = backlog;
        return this;
    }
}
