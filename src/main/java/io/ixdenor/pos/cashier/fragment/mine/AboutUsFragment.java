/*
 * Shows an about page in a WebView and reloads it every time the fragment is shown. When the
 * app_name string resource equals a fixed literal, it loads a remote page. Otherwise it loads an
 * HTML file bundled in the app's assets. The back action view is bound to the base fragment's back
 * handling.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;

@MXInjectLayout(R.layout.about_us)
public class AboutUsFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.webView)
    private WebView webView;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The page is picked and loaded on every show, not once when the view is created, so each
        // time the screen appears the page loads again.
        initData();
    }

    private void initData() {
        String appName = getActivity().getString(R.string.app_name);
        // The app name must match the literal exactly for the remote page to load; any other name
        // falls through to the bundled asset.
        if (appName.equals("太米")) {
            webView.loadUrl("https://pos.cashier.example/home/Index/aboutUs");
        } else {
            webView.loadUrl("file:///android_asset/aboutUs.html");
        }
    }

    @MXBindClick(interval = 1000L, value = R.id.action_back)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
