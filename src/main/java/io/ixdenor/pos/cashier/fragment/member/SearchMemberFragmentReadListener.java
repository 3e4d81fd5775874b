/*
 * Card-read callback for SearchMemberFragment. readSuccess hands the read serial to
 * MXAspectj.runOnUIThread through an around closure, which then calls handleReadSuccess to play a
 * sound on some devices and request a member lookup by card. Success, failure and timeout all set
 * the fragment's isAfterReadCard, and the lookup reply reaches the fragment through its bound
 * handlers.
 */
package io.ixdenor.pos.cashier.fragment.member;

import info.brilezo.anframe.aspectj.MXRunOnUI;

import io.ixdenor.pos.cashier.MXAspectj;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ReadCardControl;
import io.ixdenor.pos.cashier.app.utils.SoundUtil;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SearchMemberFragmentReadListener implements ReadCardControl.ReadListener {
    // AspectJ join point and cached annotation for running readSuccess on the UI thread
    private static Annotation readSuccessAnnotation;
    private static JoinPoint.StaticPart readSuccessJoinPoint;

    final SearchMemberFragment fragment;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SearchMemberFragment.java", SearchMemberFragmentReadListener.class);
        // Static part describing readSuccess with one String parameter named code, built once and
        // joined with each call's serial in readSuccess.
        readSuccessJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "readSuccess",
                        "io.ixdenor.pos.cashier.fragment.member.SearchMemberFragment$2", "java.lang.String", "code", "", "void"),
                171);
    }

    SearchMemberFragmentReadListener(SearchMemberFragment fragment) {
        this.fragment = fragment;
    }

    static final void handleReadSuccess(SearchMemberFragmentReadListener listener, String sn, JoinPoint point) {
        // The sound plays only when the device has the NL app, the WP app or is a P2, and is not a
        // WISENET5; a WISENET5 never plays it, because the empty branch wins.
        if (!PhoneModelUtil.isContainNLApp() && !PhoneModelUtil.isRealContainWPApp() && !PhoneModelUtil.isP2() || PhoneModelUtil.isWISENET5()) {

        } else {
            SoundUtil.getInstance().play(15);
        }
        // The flag is set before the lookup by the read serial is sent.
        listener.fragment.isAfterReadCard = true;
        //去查询
        HttpAction.readCard4Member(sn, 2);
    }

    @Override
    @MXRunOnUI()
    public void readSuccess(String sn) {
        try {
            JoinPoint point = Factory.makeJP(readSuccessJoinPoint, this, this, sn);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] state = {this, sn, point};
            ProceedingJoinPoint closurePoint = new SearchMemberFragmentReadListenerAjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = readSuccessAnnotation;
            if (annotation == null) {
                annotation = SearchMemberFragmentReadListener.class.getDeclaredMethod("readSuccess", String.class)
                        .getAnnotation(MXRunOnUI.class);
                readSuccessAnnotation = annotation;
            }
            // The body of readSuccess runs only when runOnUIThread runs the closure.
            aspectj.runOnUIThread(closurePoint, (MXRunOnUI) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void readFail(int status) {
        // Failure and timeout only set the flag; they do not restart reading.
        fragment.isAfterReadCard = true;
    }

    @Override
    public void timeOut(int status) {
        fragment.isAfterReadCard = true;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
