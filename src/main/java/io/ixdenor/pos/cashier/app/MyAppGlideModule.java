/*
 * Sets the size of Glide's in-memory resource cache when Glide is built. MemorySizeCalculator
 * sizes the cache as a number of screen-sized images: 100 screens on devices that PhoneModelUtil
 * reports as face devices, and 10 otherwise. The result becomes an LruResourceCache.
 */
package io.ixdenor.pos.cashier.app;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        MemorySizeCalculator calculator = null;
        if (PhoneModelUtil.isFaceDevice()) {
            calculator = new MemorySizeCalculator.Builder(context)
                    .setMemoryCacheScreens(100f)
                    .build();
        } else {
            calculator = new MemorySizeCalculator.Builder(context)
                    .setMemoryCacheScreens(10f)
                    .build();
        }
        // The calculator may lower this below the requested number of screens to fit the app's
        // memory limit.
        int customMemoryCacheSize = calculator.getMemoryCacheSize();
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
    }
}
