/*
 * Supplies an OkHttp request body with no media type whose writeTo emits nothing, so a request
 * using it sends an empty payload.
 */
package io.ixdenor.pos.cashier.http;

import android.support.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class MXRequestBody extends RequestBody {

    @Override
    @Nullable
    public MediaType contentType() {
        // Returning null leaves this body without a Content-Type.
        return null;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

    }
}
