/*
 * Shows toasts for an MXMainService on the handler's looper. Both constructors register one task
 * under SHOW_TOAST, and each message with that what builds and shows a toast. The text, gravity,
 * offsets, style and optional image or view all come from the service's toast data at the moment
 * the message is handled, not from the message. So that data must be set before the message is
 * sent.
 */
package info.brilezo.anframe.handler;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import info.brilezo.anframe.app.MXMainService;
import info.brilezo.anframe.interfaces.MXBaseTask;

public class MXServiceHandler extends MXTaskHandler<MXMainService> {

    public static final int SHOW_TOAST = 1;

    public MXServiceHandler(Looper looper, MXMainService service) {
        super(looper, service);
        // Registering here means SHOW_TOAST is handled from the very first message.
        init();
    }

    public MXServiceHandler(MXMainService service) {
        super(service);
        init();
    }

    private void init() {
        addTask(SHOW_TOAST, new MXBaseTask() {
            @Override
            public void doTask(Bundle datas) {
                Toast toast = Toast.makeText(getData(), getData().getToastData().getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(getData().getToastData().getGravity(), getData().getToastData().getxOffset(), getData().getToastData().getyOffset());
                // Style 2 adds an image after the default text, 3 replaces the whole view with the
                // caller's view, and 1 or any other value keeps the plain toast.
                switch (getData().getToastData().getStyle()) {
                    case 2:
                        // append an image to the default toast layout
                        LinearLayout layout = (LinearLayout) toast.getView();
                        ImageView image = new ImageView(getData());
                        image.setImageResource(getData().getToastData().getImageId());
                        layout.addView(image);
                        break;
                    case 3:
                        // The view is replaced before show() so the toast displays the caller's
                        // view.
                        toast.setView(getData().getToastData().getView());
                        break;
                    case 1:
                        break;
                }
                toast.show();
            }
        });
    }
}
