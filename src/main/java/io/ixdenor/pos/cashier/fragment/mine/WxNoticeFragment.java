/*
 * Shows a server-hosted settings page in a WebView for the logged-in account. onViewCreated
 * configures the WebView once. On each onShow with a login result present, loadWeb passes a
 * LoadWebClosure and the MXCheckProgress annotation to MXAspectj.checkProgress. When that closure
 * runs, loadWebBody builds a signed URL from the access token, loads it, and sends message 102 to
 * the fragment manager once the page finishes.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drasatro.frame.utils.MXUtilsMD5;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.MXAspectj;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckProgress;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@MXInjectLayout(R.layout.fragment_wx_notice)
public class WxNoticeFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.wvReport)
    private WebView wvReport;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebSettings webSettings = wvReport.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE fetches the page from the network on every load, even though the app cache
        // is enabled above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //自适应屏幕
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setDisplayZoomControls(true);

        webSettings.setDefaultFontSize(12);//设置默认字体大小
    }

    private static final JoinPoint.StaticPart loadWebJoinPoint;
    private static Annotation loadWebAnnotation;

    static {
        // Describes the execution of the private no-argument loadWeb method (modifier 2 is
        // private); the static part is shared by every call.
        Factory factory = new Factory("WxNoticeFragment.java", WxNoticeFragment.class);
        loadWebJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "loadWeb", "io.ixdenor.pos.cashier.fragment.mine.WxNoticeFragment", "", "", "", "void"), 68);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // loadWebBody dereferences CashierPool.loginResult without a check, so it must not run
        // before login.
        if (CashierPool.loginResult == null) {
            return;
        }
        loadWeb();
    }

    @MXCheckProgress("载入中")
    private void loadWeb() {
        try {
            // The page is loaded only if checkProgress runs the closure, because loadWebBody is
            // reached only through LoadWebClosure.run.
            JoinPoint makeJP = Factory.makeJP(loadWebJoinPoint, this, this);
            MXAspectj aspectOf = MXAspectj.aspectOf();

            Object[] args = {this, makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new LoadWebClosure(args).linkClosureAndJoinPoint(69648);

            // The annotation is looked up by reflection on the first call only and then cached in
            // the static field.
            Annotation annotation = loadWebAnnotation;
            if (annotation == null) {
                annotation = WxNoticeFragment.class.getDeclaredMethod("loadWeb").getAnnotation(MXCheckProgress.class);
                loadWebAnnotation = annotation;
            }
            aspectOf.checkProgress(linkClosureAndJoinPoint, (MXCheckProgress) annotation);
        } catch (Throwable throwable) {
            // rethrow lets checked exceptions, such as one from getDeclaredMethod or the advice,
            // escape unwrapped.
            throw rethrow(throwable);
        }
    }

    static final void loadWebBody(WxNoticeFragment wxNoticeFragment, JoinPoint joinPoint) {
        // Base64.DEFAULT adds line breaks, so the character class strips whitespace and '*'
        // characters before the token is signed and placed in the URL.
        String token = Base64.encodeToString(CashierPool.loginResult.getAccessToken().getBytes(), Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
        // The sign is the uppercase MD5 of the uppercase MD5 of
        // "accessToken=<token>&appType=android&key=<KEY>". It is computed on the raw token, while
        // the URL carries the Uri.encode form.
        String sign = MXUtilsMD5.getMD5Code(MXUtilsMD5.getMD5Code("accessToken=" + token + "&appType=android&key=" + HttpAction.KEY).toUpperCase()).toUpperCase();
        String url = CashierPool.loginResult.getOemInfo().getDomain() + "/Report/Setting/messageSetting?accessToken=" + Uri.encode(token) + "&appType=android&sign=" + sign;
        wxNoticeFragment.wvReport.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wxNoticeFragment.getManager().sendMessage(102);
            }
        });
        wxNoticeFragment.wvReport.loadUrl(url.trim());
    }

    @MXBindClick(value = 2131363056, interval = 1000)
    public void onBack() {
        super.onBackPressed();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
