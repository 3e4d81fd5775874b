/*
 * Shows the user agreement in a WebView and loads it each time the fragment is shown. It uses a
 * remote page when the app_name resource equals a fixed literal, and a bundled asset file
 * otherwise.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.webkit.WebView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;

@MXInjectLayout(R.layout.agreenment)
public class AgreementFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.webView)
    private WebView webView;

    @Override
    protected void onShow() {
        super.onShow();
        // The name is read through getActivity(), so this relies on the fragment being attached
        // when onShow runs.
        String appName = getActivity().getString(R.string.app_name);
        if (appName.equals("太米")) {
            webView.loadUrl("https://pos.cashier.example/home/Index/agreement");
        } else {
            webView.loadUrl("file:///android_asset/agreement.html");
        }
    }

    @MXBindClick(interval = 1000L, value = R.id.action_back)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
