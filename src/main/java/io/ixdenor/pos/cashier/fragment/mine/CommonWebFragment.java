/*
 * Shows a server page in one WebView, picked by an action code: a business report, a card
 * application, or the privacy agreement. initData must run after the view is created, and only
 * once a login result is held in CashierPool, because every loader reads the domain, token or OEM
 * info from it. The report and apply loaders build a URL that carries a Base64 access token, the
 * theme's dark colour and a double MD5 sign. Each loader installs a client that sends message 102
 * through the manager when the page finishes.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.annotation.SuppressLint;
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

@MXInjectLayout(R.layout.common_webview)
public class CommonWebFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.wvReport)
    private WebView wvReport;
    @MXBindView(R.id.tvBack)
    private TextView tvBack;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // JavaScript, zoom and wide viewport are set once here; the loaders only swap the
        // WebViewClient and the URL, so every page shares these settings.
        WebSettings wes = wvReport.getSettings();

        wes.setJavaScriptEnabled(true);
        wes.setJavaScriptCanOpenWindowsAutomatically(true);
        wes.setAppCacheEnabled(true);
        wes.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wes.setSupportZoom(true);
        wes.setUseWideViewPort(true);
        wes.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wes.setDisplayZoomControls(true);
        wes.setDefaultFontSize(12);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @SuppressLint("SetTextI18n")
    public void initData(String title, int action) {
        // Without a login result there is no token or domain to build a URL from, so the fragment
        // leaves before touching any view.
        if (CashierPool.loginResult == null) {
            onBackPressed();
            return;
        }
        tvBack.setText(title);

        // Codes other than 1, 2 or 3 only set the title and load nothing, so whatever page was
        // shown before stays.
        switch (action) {
            case 1:
                initReport();
                break;
            case 2:
                initApply();
                break;
            case 3:
                initSecret();
                break;
        }
    }

    @MXCheckProgress("统计中")
    private void initReport() {
        String brandColor = darkColor();
        // Base64.DEFAULT wraps lines and ends with a newline, so the regex strips whitespace to
        // give a single-line token; it also drops any '*' characters.
        String accessToken = Base64.encodeToString(CashierPool.loginResult.getAccessToken().getBytes(),
                Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
        // The sign is computed over the raw Base64 token, while the URL carries it through
        // Uri.encode, which escapes '+', '/' and '='; the signed text and the query value differ
        // only by that escaping.
        String sign = getSign(accessToken, brandColor);
        String url = CashierPool.loginResult.getOemInfo().getDomain()
                        + "/Report/Report/businessReport?accessToken="
                        + Uri.encode(accessToken) + "&appType=android&brandColor="
                        + brandColor + "&sign=" + sign;

        // A new client replaces any earlier one on each load, so only the latest loader's
        // page-finished callback is active.
        wvReport.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getManager().sendMessage(102);
            }
        });

        wvReport.loadUrl(url.trim());
    }

    @MXCheckProgress("载入中")
    private void initApply() {
        String brandColor = darkColor();
        String accessToken = Base64.encodeToString(CashierPool.loginResult.getAccessToken().getBytes(),
                Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
        String sign = getSign(accessToken, brandColor);
        String url = CashierPool.loginResult.getOemInfo().getDomain()
                + "/report/Card/applyCard?accessToken="
                + Uri.encode(accessToken) + "&appType=android&brandColor="
                + brandColor + "&sign=" + sign;

        wvReport.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getManager().sendMessage(102);
            }
        });

        wvReport.loadUrl(url.trim());
    }


    @MXCheckProgress("载入中")
    private void initSecret() {
        // This page is loaded as given, with no token or sign; the agreement URL must be non-null
        // because it is trimmed before loading.
        String url = CashierPool.loginResult.getOemInfo().getPrivacyAgreementUrl();

        wvReport.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getManager().sendMessage(102);
            }
        });

        wvReport.loadUrl(url.trim());
    }

    /** 双重 MD5 签名，结果为大写 **/
    private String getSign(String accessToken, String brandColor) {
        // The signed text looks like
        // accessToken=<token>&appType=android&brandColor=303f9f&key=<KEY>, in the same field order
        // as the loaders' query; its MD5 is uppercased, hashed again and uppercased again.
        return  MXUtilsMD5.getMD5Code(MXUtilsMD5.getMD5Code("accessToken=" + accessToken +
                "&appType=android&brandColor=" + brandColor + "&key=" + HttpAction.KEY).toUpperCase())
                .toUpperCase();
    }

    @MXBindClick(value = R.id.tvBack, interval = 1000)
    public void onBack() {
        // Calls the base back handling directly, since this class does not override onBackPressed.
        super.onBackPressed();
    }

    /** 主题深色转为 rrggbb 十六进制字符串 **/
    private String darkColor() {
        // The alpha byte is masked off and each channel is printed as two lowercase hex digits;
        // for example, 0xFF303F9F gives 30, 3f and 9f and returns "303f9f".
        int colorLong = getResources().getColor(R.color.color_primary_dark);
        String color =
                String.format("%02x", ((colorLong & 0xFF0000) >> 16)) +
                String.format("%02x", ((colorLong & 0xFF00) >> 8)) +
                String.format("%02x", (colorLong & 0xff));
        return color;
    }
}
