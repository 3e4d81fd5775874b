/*
 * Stand-in for the Landi scan SDK class of the same name (the vendor library and its native
 * decoder are not available off the terminal).
 */
package com.landicorp.android.scanview;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Content of the scan screen: the camera preview, with the caller's own views (set through
 * setViewList before the screen opens) laid over it.
 */
public class ScanLayout extends FrameLayout {

    private static ArrayList<View> viewList;

    private final SurfaceView preview;

    public ScanLayout(Context context) {
        super(context);
        preview = new SurfaceView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ArrayList<View> overlays = viewList;
        if (overlays != null) {
            for (View view : overlays) {
                // A view kept from an earlier scan screen must leave that screen first.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view);
            }
        }
    }

    /** Views to show over the preview of the next scan screens; null for none. */
    public static void setViewList(ArrayList<View> views) {
        viewList = views;
    }

    public SurfaceView getPreview() {
        return preview;
    }
}
