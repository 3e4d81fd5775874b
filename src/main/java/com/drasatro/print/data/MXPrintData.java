/*
 * Pairs a translator with its attachment and source path as one immutable queue entry. The
 * translator is stored by reference, so output it builds later is seen through this object.
 */
package com.drasatro.print.data;

import com.drasatro.print.core.MXBaseTranslator;

/**
 * One queued print job: the translator holding its output, an attachment handed back through
 * MXPrintWorker.onPrintResult (e.g. the job id) and the path of the template file it came from.
 */
public class MXPrintData {

    private final MXBaseTranslator translator;
    private final Object attachment;
    /**
     * Null when the job was made with the two-argument constructor.
     */
    private final String path;

    public MXPrintData(MXBaseTranslator translator, Object attachment, String path) {
        this.translator = translator;
        this.attachment = attachment;
        this.path = path;
    }

    public MXPrintData(MXBaseTranslator translator, Object attachment) {
        this(translator, attachment, null);
    }

    public MXBaseTranslator getTranslator() {
        return translator;
    }

    public Object getAttachment() {
        return attachment;
    }

    public String getPath() {
        return path;
    }
}
