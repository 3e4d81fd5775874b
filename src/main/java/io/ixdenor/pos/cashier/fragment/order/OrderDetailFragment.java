/*
 * Shows one online order or appointment as a one-row list in a RecyclerView. Data arrives only
 * through handler messages. INIT_ORDER and INIT_APPOINTMENT parse the JSON, remember its id and
 * kind in curId and isAppointment, publish the record in CashierPool and swap in the matching
 * adapter. FRESH and onShow use those two fields to ask HttpAction for the same record again. The
 * message dialog and the appointment editor get their data in one-shot show listeners, so their
 * views exist before anything is set.
 */
package io.ixdenor.pos.cashier.fragment.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.AppointmentAdapter;
import io.ixdenor.pos.cashier.adapter.OrderAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.AppointmentOrderData;
import io.ixdenor.pos.cashier.data.OrderData;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.util.ArrayList;

/**
 * One online order or one appointment on a screen of its own, opened from the order list or
 * from a trade's detail. It shows the same card as the lists, with the same actions, and reloads
 * the record from the server after any of them changes it.
 * <p>
 * Messages: FRESH (2) reload after an action; SHOW_MESSAGE (3) show {message} from a failed
 * reply; MODIFY_APPOINTMENT (4) open the appointment editor with {reserve}; INIT_ORDER (5) and
 * INIT_APPOINTMENT (6) show {result}, the order or appointment as returned by the server.
 */
@MXInjectLayout(R.layout.fragment_order_detail)
public class OrderDetailFragment extends MXBaseFragment<MXBaseData> {

    /**
     * External callers address these numbers together with this screen's class name. For example,
     * HttpAction.updateOrderAfterOperated sends INIT_ORDER with the reloaded order after a refund.
     */
    public static final int FRESH = 2;
    public static final int SHOW_MESSAGE = 3;
    public static final int MODIFY_APPOINTMENT = 4;
    public static final int INIT_ORDER = 5;
    public static final int INIT_APPOINTMENT = 6;

    @MXBindView(R.id.rvOrder)
    private RecyclerView rvOrder;

    /**
     * Both adapters are made once in onViewCreated and swapped on the one RecyclerView, so only
     * the adapter set last is shown.
     */
    private OrderAdapter orderAdapter;
    private AppointmentAdapter appointmentAdapter;

    /**
     * The record on screen: an order id, or an appointment id when isAppointment.
     */
    private long curId;
    /**
     * Starts false, so a FRESH before any init would query an order. The curId check in freshData
     * stops that case first.
     */
    private boolean isAppointment;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderAdapter = new OrderAdapter(getActivity(), true);
        appointmentAdapter = new AppointmentAdapter(getActivity());
        rvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Set by the appointment editor when it saved a change made from this screen.
        if (Boolean.TRUE.equals(CashierPool.get("need_fresh_order_detail", false))) {
            // The flag is cleared before the reload starts, so one save gives exactly one reload,
            // even if the screen is shown again before the answer comes.
            CashierPool.put("need_fresh_order_detail", false);
            freshData();
        }
    }

    /**
     * Shows the order in {result}.
     */
    @MXBindHandler(INIT_ORDER)
    public void initOrder(Bundle bundle) {
        // A missing bundle and JSON that parses to null both end in a toast. Nothing on screen
        // changes, and curId keeps the previous record.
        OrderData order = bundle == null ? null : JSON.parseObject(bundle.getString("result"), OrderData.class);
        if (order == null) {
            ToastUtil.showToast("订单数据异常");
            return;
        }
        isAppointment = false;
        // Remembered for FRESH, so a later reload asks for this same order by id.
        curId = order.getOrderId();
        // Published in the shared pool under cur_order_info, replacing whatever order was stored
        // there before.
        CashierPool.put("cur_order_info", order);
        ArrayList<OrderData> list = new ArrayList<>();
        list.add(order);
        // A new one-item list is handed over each time, after the adapter is set, so the card only
        // ever shows the record just received.
        rvOrder.setAdapter(orderAdapter);
        orderAdapter.setDataList(list);
    }

    /**
     * Shows the appointment in {result}.
     */
    @MXBindHandler(INIT_APPOINTMENT)
    public void initAppointment(Bundle bundle) {
        AppointmentOrderData appointment = bundle == null ? null
                : JSON.parseObject(bundle.getString("result"), AppointmentOrderData.class);
        if (appointment == null) {
            ToastUtil.showToast("预约单数据异常");
            return;
        }
        isAppointment = true;
        // Appointments use their own id field, which freshData then sends to queryAppointmentById.
        curId = appointment.getId();
        CashierPool.put("cur_appointment", appointment);
        ArrayList<AppointmentOrderData> list = new ArrayList<>();
        list.add(appointment);
        rvOrder.setAdapter(appointmentAdapter);
        appointmentAdapter.setDataList(list);
    }

    /**
     * Reloads the record on screen; the reply comes back as INIT_ORDER or INIT_APPOINTMENT.
     */
    @MXBindHandler(FRESH)
    public void freshData() {
        // 0 means no record has been shown yet, so a FRESH before the first init sends nothing.
        if (curId == 0)
            return;
        if (isAppointment) {
            HttpAction.queryAppointmentById(curId);
        } else {
            HttpAction.queryOrderById(curId);
        }
    }

    @MXBindHandler(SHOW_MESSAGE)
    public void showMessage(Bundle bundle) {
        // A hidden screen shows no dialog, and the message is dropped.
        if (!isVisible() || bundle == null)
            return;
        ConfirmInfoDialog dialog = showDialog(ConfirmInfoDialog.class);
        dialog.setOnShowListener(f -> {
            // The listener removes itself first, so the text is set once, when the dialog's views
            // exist, and not again on a later show.
            dialog.setOnShowListener(null);
            dialog.initData(bundle.getString("message"), null);
        });
    }

    /**
     * The appointment's modify button loaded its service; the editor opens with it and marks
     * this screen for a reload when it saves.
     */
    @MXBindHandler(MODIFY_APPOINTMENT)
    public void modifyAppointment(Bundle bundle) {
        // Ignored while hidden, so a late answer does not open the editor over another screen.
        if (!isVisible())
            return;
        NewOrModifyOrderFragment fragment = (NewOrModifyOrderFragment) getManager().changeFragment(NewOrModifyOrderFragment.class);
        fragment.setOnShowListener(f -> {
            fragment.setOnShowListener(null);
            // Action type 2 and the bundle with {reserve} reach the editor only once it is shown.
            // The listener clears itself so that returning to the editor later does not apply them
            // again.
            fragment.setActionType(2, bundle);
        });
    }

    /**
     * The layout's back button runs the same back handling as the system back key.
     */
    @MXBindClick(value = R.id.tvBack, interval = 1000)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
