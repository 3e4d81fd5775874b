/*
 * Listens for card reads started by CashFragment. A success is wrapped in an AspectJ join point
 * and closure and passed to the MXRunOnUI advice, which must proceed for the member lookup to run.
 * Failures and timeouts retry the read with a higher attempt count. Every outcome first sets the
 * fragment's isAfterReadCard flag.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import info.brilezo.anframe.aspectj.MXRunOnUI;

import io.ixdenor.pos.cashier.MXAspectj;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ReadCardControl;
import io.ixdenor.pos.cashier.app.utils.SoundUtil;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CashFragment$3 implements ReadCardControl.ReadListener {
    private static Annotation ajc$anno$0;
    private static JoinPoint.StaticPart ajc$tjp_0;
    final CashFragment this$0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CashFragment.java", CashFragment$3.class);
        // Builds the static join-point description for readSuccess once, when the class is
        // initialised, so each call only adds the dynamic parts.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "readSuccess", "io.ixdenor.pos.cashier.fragment.cash.CashFragment$3", "java.lang.String", "code", "", "void"), 637);
    }

    CashFragment$3(CashFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * Real readSuccess body: the member lookup and the sound happen only while the fragment is
     * visible, and the sound plays only on the matching terminals other than WISENET5.
     */
    static final void readSuccess_aroundBody0(CashFragment$3 cashFragment$3, String code, JoinPoint thisJoinPoint) {
        cashFragment$3.this$0.isAfterReadCard = true;
        if (cashFragment$3.this$0.isVisible()) {
            if ((PhoneModelUtil.isContainNLApp() || PhoneModelUtil.isRealContainWPApp() || PhoneModelUtil.isP2()) && !PhoneModelUtil.isWISENET5()) {
                SoundUtil.getInstance().play(15);
            }
            HttpAction.readCard4Member(code, 1);
        }
    }

    @MXRunOnUI
    public void readSuccess(String code) {
        try {
            // The closure takes the listener, the code and the join point, so the body can be
            // rebuilt exactly when the advice calls run.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, code);
            MXAspectj aspectOf = MXAspectj.aspectOf();
            Object[] objArr = new Object[]{this, code, joinPoint};
            // The annotation is looked up once and cached
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = CashFragment$3.class.getDeclaredMethod("readSuccess", String.class).getAnnotation(MXRunOnUI.class);
                ajc$anno$0 = annotation;
            }
            // The body runs only if the advice proceeds through this closure; the annotation is
            // passed so the advice can read its settings.
            aspectOf.runOnUIThread(new CashFragment$3$AjcClosure1(objArr).linkClosureAndJoinPoint(69648), (MXRunOnUI) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void readFail(int times) {
        this.this$0.isAfterReadCard = true;
        // Retries until the count reaches 5: a failure with times 4 calls doReadCard(5), and a
        // failure with times 5 stops.
        if (times < 5) {
            this.this$0.doReadCard(times + 1);
        }
    }

    public void timeOut(int times) {
        this.this$0.isAfterReadCard = true;
        // A timeout follows the same cap as a read failure.
        if (times < 5) {
            this.this$0.doReadCard(times + 1);
        }
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
