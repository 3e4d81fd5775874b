/*
 * Displays a single image, loaded from a URL or a Bitmap, with rounded corners and a placeholder
 * shown on error. Each initData overload starts the Glide load into imgP and then posts
 * INIT_LAYOUT. Its handler resizes the window to 86% of the display in each direction, so the
 * sizing happens on message delivery rather than inside initData. The btnDis button closes the
 * dialog.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorsaza.cashier.util.DeviceUtils;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.GlideApp;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_photo)
public class PhotoDialog extends CenterDialog {

    private static final int INIT_LAYOUT = 1;

    @MXBindView(R.id.imgP)
    private ImageView imgP;

    @MXBindHandler(INIT_LAYOUT)
    public void initLayout() {
        Dialog dialog = getDialog();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // For example, a 1920x1080 display gives a window of 1651x928 after int truncation.
        Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.86), (int) (dm.heightPixels * 0.86));
    }

    public void initData(String url) {
        // URL images get a 6dp corner radius and centerCrop. The Bitmap overload uses an 8dp
        // radius with no crop.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DeviceUtils.dp2px(getActivity(), 6)));
        GlideApp.with(getActivity()).load(url)
                .error(R.mipmap.picture_none)
                .centerCrop()
                .apply(options)
                .into(imgP);

        // Layout sizing is left to the INIT_LAYOUT handler rather than done inline.
        getManager().sendContextMessage(INIT_LAYOUT);
    }

    public void initData(Bitmap bitmap) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DeviceUtils.dp2px(getActivity(), 8)));
        GlideApp.with(getActivity()).load(bitmap)
                .error(R.mipmap.picture_none)
                .apply(options)
                .into(imgP);
        getManager().sendContextMessage(INIT_LAYOUT);
    }

    @MXBindClick(interval = 1000L, value = R.id.btnDis)
    public void onDis() {
        dismiss();
    }
}
