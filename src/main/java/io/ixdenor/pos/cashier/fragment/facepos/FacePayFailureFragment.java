/*
 * Shows a face-payment failure with its message and a countdown, then returns to FacePayFragment.
 * onShow sets timeCount to 10 and calls doExpired, whose body the MXAspectj aspect runs with
 * period 1000 under the task name "task_close_face_pay_result". Each run that finds the fragment
 * visible and the count positive updates the back label through updateTvCount and decrements the
 * count; at zero it goes back instead. Hiding the fragment cancels the task. The retry button
 * re-sends whatever bundle initFailure last stored, which is null if initFailure has not been
 * called.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasatro.aspectj.annotation.MXRunOnSchedule;
import com.drasatro.frame.thread.MXThreadManager;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.aspectj.MXRunOnUI;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.MXAspectj;
import io.ixdenor.pos.cashier.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@MXInjectLayout(R.layout.fragment_face_failure)
public class FacePayFailureFragment extends MXBaseFragment<MXBaseData> {
    /**
     * Annotations are cached here on first use by doExpired and updateTvCount, so the reflective
     * lookup happens at most once per method.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    /**
     * Static join-point descriptions, built once in ajc$preClinit and reused on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    @MXBindView(R.id.tvBack)
    private TextView tvBack;
    @MXBindView(R.id.tvErrorDetail)
    private TextView tvErrorDetail;
    /**
     * The bundle from the last initFailure call; null until that call.
     */
    private Bundle bd;
    /**
     * The number of countdown steps left before the screen closes itself.
     */
    private int timeCount;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FacePayFailureFragment.java", FacePayFailureFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "doExpired", "io.ixdenor.pos.cashier.fragment.facepos.FacePayFailureFragment",
                "", "", "", "void"), 87);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateTvCount",
                "io.ixdenor.pos.cashier.fragment.facepos.FacePayFailureFragment", "int", "count", "", "void"), 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onShow() {
        super.onShow();
        Bundle bundle = new Bundle();
        bundle.putInt("filter", 0);
        MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
        // Reset before the countdown starts, so every showing counts from 10 again.
        timeCount = 10;
        doExpired();
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press by switching to FacePayFragment, so the base back
        // handling never runs.
        getManager().changeFragment(FacePayFragment.class);
        return true;
    }

    @MXBindClick(value = R.id.btnTryAgain, interval = 1000)
    public void onTryAgain() {
        // Switches fragments first, then sends message 5 with the stored bundle, addressed to
        // FacePayFragment by class name.
        onBackPressed();
        MXActivityManagers.getCurrentManager().sendContextMessage(5, bd, FacePayFragment.class.getName());
    }

    @MXBindClick(value = R.id.ivBack, interval = 1000)
    public void onBack() {
        onBackPressed();
    }

    public void initFailure(Bundle bundle) {
        bd = bundle;
        // Changes the caller's bundle in place, so the soundID entry also travels with it when
        // onTryAgain re-sends it.
        bundle.putInt("soundID", 19);
        MXActivityManagers.getCurrentManager().sendContextMessage(21, bundle);
        // A missing message shows empty text rather than null.
        String message = bd.getString("message", "");
        tvErrorDetail.setText(message);
    }

    static final void doExpired_aroundBody0(FacePayFailureFragment fragment, JoinPoint point) {
        // Starting from 10, the visible ticks show 10 down to 1, and the eleventh tick finds 0 and
        // goes back. A tick that runs while the fragment is not visible does nothing.
        if (fragment.isVisible()) {
            if (fragment.timeCount > 0) {
                fragment.updateTvCount(fragment.timeCount);
                fragment.timeCount--;
            } else {
                fragment.onBack();
            }
        }
    }

    // the body is handed to the aspect, which repeats it on the schedule thread
    @MXRunOnSchedule(period = 1000, value = "task_close_face_pay_result")
    public void doExpired() {
        try {
            // The closure carries the fragment and this join point, so the aspect can run the body
            // later on its own thread.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] state = {this, point};
            ProceedingJoinPoint proceedingPoint = new FacePayFailureFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                // The first call finds the annotation by reflection and caches it; later calls
                // reuse the cached value.
                annotation = FacePayFailureFragment.class.getDeclaredMethod("doExpired")
                        .getAnnotation(MXRunOnSchedule.class);
                ajc$anno$0 = annotation;
            }
            aspectj.runOnScheduleThread(proceedingPoint, (MXRunOnSchedule) annotation);
        } catch (Throwable thrown) {
            // rethrow$ lets a checked throwable escape unwrapped, even though the method declares
            // none.
            throw rethrow$(thrown);
        }
    }

    static final void updateTvCount_aroundBody2(FacePayFailureFragment fragment, int count, JoinPoint point) {
        // For example, count 7 puts 7 after the space in the back label.
        fragment.tvBack.setText(String.format("完成 %s", count));
    }

    // the body is handed to the aspect, which runs it on the UI thread
    @MXRunOnUI
    public void updateTvCount(int count) {
        try {
            // The int is boxed for the join point and boxed again for slot 1 of the closure state.
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, Conversions.intObject(count));
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] state = {this, Conversions.intObject(count), point};
            ProceedingJoinPoint proceedingPoint = new FacePayFailureFragment$AjcClosure3(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = FacePayFailureFragment.class.getDeclaredMethod("updateTvCount", int.class)
                        .getAnnotation(MXRunOnUI.class);
                ajc$anno$1 = annotation;
            }
            aspectj.runOnUIThread(proceedingPoint, (MXRunOnUI) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Only hiding cancels the task; being shown again does not restart it here, because
            // onShow does that.
            MXThreadManager.cancelScheduledTask("task_close_face_pay_result");
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable be thrown as it is; the declared
        // RuntimeException is never actually returned.
        throw (T) thrown;
    }
}
