/*
 * Pairs a stream id with a duration; the single-argument constructor defaults the duration to 380,
 * while the no-argument one leaves both fields 0.
 */
package io.ixdenor.pos.cashier.app.speech;

public class SpeechSectionData {

    private int streamId;

    private int duration;

    public SpeechSectionData() {

    }

    public SpeechSectionData(int streamId) {
        this.streamId = streamId;
        this.duration = 380;
    }

    public int getStreamId() {
        return streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public SpeechSectionData(int streamId, int duration) {
        this.streamId = streamId;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


}
