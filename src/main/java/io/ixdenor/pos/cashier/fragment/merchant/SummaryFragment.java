/*
 * Shows one home entry's page in a WebView. onShow reads the HomeData that CheckAccountFragment
 * stored in CashierPool under "cur_home_data", puts its title on the back text and loads its page.
 * The URL is the login OEM domain plus the entry path, followed by the Base64 access token, app
 * type, brand color and a signature as query parameters. A WebViewClient set on each load sends
 * message 102 when the page finishes. Nothing is loaded when no HomeData is stored.
 */
package io.ixdenor.pos.cashier.fragment.merchant;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsMD5;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckProgress;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.HomeData;

@MXInjectLayout(R.layout.fragment_sumarry)
public class SummaryFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.tvBack)
    private TextView tvBack;
    @MXBindView(R.id.wvSumarry)
    private WebView wvSumarry;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applied once when the view is created. JavaScript is enabled, and LOAD_NO_CACHE makes
        // each load fetch the page from the network.
        WebSettings webSettings = wvSumarry.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultFontSize(12);

    }

    @Override
    protected void onShow() {
        super.onShow();

        HomeData homeData = (HomeData) CashierPool.get("cur_home_data", null);
        // Returning here leaves the title and page from any earlier showing in place.
        if (homeData == null) {
            return;
        }

        tvBack.setText(homeData.getTitle());
        loadWeb(homeData);
    }

    // primary dark color as a six-digit hex string (rrggbb)
    private String darkColor() {
        // The masks drop the alpha byte. For example, 0xFF1A2B3C gives 1a, 2b and 3c and returns
        // "1a2b3c", in lower case; %02x pads each part to two digits, so the result is always six.
        int color = getResources().getColor(R.color.color_primary_dark);
        String R = String.format("%02x", (color & 0xFF0000) >> 16);
        String G = String.format("%02x", (color & 0x00FF00) >> 8);
        String B = String.format("%02x", color & 0x0000FF);
        return R + G + B;
    }

    @MXCheckProgress(value = "统计中")
    private void loadWeb(HomeData homeData) {
        // Each call replaces the previous client, and the new one closes the indicator when its
        // page finishes.
        wvSumarry.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // 102: close the progress indicator
                getManager().sendMessage(102);
            }
        });

        String brandColor = darkColor();
        // Base64.DEFAULT wraps its output with line breaks. Stripping whitespace keeps the token
        // on one line, so the signed text and the URL carry the same value.
        String accessToken = Base64.encodeToString(CashierPool.loginResult.getAccessToken().getBytes(), Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
        String appType = "android";

        // sign is the upper-case double MD5 of the parameters plus the shared key
        String temp = "accessToken=" + accessToken + "&appType=" + appType + "&brandColor=" + brandColor
                + "&key=" + HttpAction.KEY;
        // The inner MD5 hex is uppercased before it is hashed again, and the outer result is
        // uppercased as well. Parameters appear in alphabetical order with the key last, and the
        // token is signed before it is percent-encoded.
        String sign = MXUtilsMD5.getMD5Code(MXUtilsMD5.getMD5Code(temp).toUpperCase());
        sign = sign.toUpperCase();

        // The query repeats the signed parameters in the same order but leaves out the key. Only
        // the token goes through Uri.encode, since Base64 can contain +, / and =.
        String url = CashierPool.loginResult.getOemInfo().getDomain() + homeData.getUrl();
        url += "?accessToken=" + Uri.encode(accessToken);
        url += "&appType=" + appType;
        url += "&brandColor=" + brandColor;
        url += "&sign=" + sign;

        wvSumarry.loadUrl(url);
    }

    @MXBindClick(value = R.id.tvBack, interval = 1000)
    public void onBack() {
        // Runs the inherited back handling, because SummaryFragment has no onBackPressed of its
        // own.
        super.onBackPressed();
    }

}
