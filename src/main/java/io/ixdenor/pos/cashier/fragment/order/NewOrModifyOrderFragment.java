/*
 * Collects a new or edited appointment order: phone, visitor name, party size, service count,
 * remark, the chosen service, arrival time, staff member and a list of custom form fields shown
 * through CustomAppointmentAdapter. setActionType sets add or modify mode and either clears the
 * form or fills it from the order in CashierPool under "cur_appointment". initReserve takes the
 * chosen service from "cur_reserve" and rebuilds which rows are visible and which custom fields
 * are shown. onSave checks every input in a fixed order, stops at the first failure with a toast,
 * and then sends the order through HttpAction. Replies arrive as handler messages bound with
 * MXBindHandler. The click handlers and the message handlers share reserveData, worker, curOrder
 * and actionType.
 */
package io.ixdenor.pos.cashier.fragment.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.CustomAppointmentAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.AppointmentOrderData;
import io.ixdenor.pos.cashier.data.CustomAppointmentData;
import io.ixdenor.pos.cashier.data.CustomChooseData;
import io.ixdenor.pos.cashier.dialog.ChooseAppointmentTimeDialog;
import io.ixdenor.pos.cashier.dialog.ChooseUserDialog;
import io.ixdenor.pos.cashier.dialog.DateTimePickDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.ReserveData;
import io.ixdenor.pos.cashier.model.UserInfo;
import io.ixdenor.pos.cashier.view.IconBackView;
import io.ixdenor.pos.cashier.view.LabelStarTextArray;
import io.ixdenor.pos.cashier.view.TextEdit;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@MXInjectLayout(R.layout.fragment_new_or_modify_order)
public class NewOrModifyOrderFragment extends MXBaseFragment<MXBaseData> {

    /**
     * Handler message codes. Each one is bound to exactly one MXBindHandler method further down.
     */
    public static final int SAVE_SUCCESS = 0X01;

    public static final int SET_BACK_TO_MAIN = 0X03;
    public static final int GET_STAFF_SUCCESS = 0X04;
    public static final int GET_STAFF_FAILURE = 0X05;
    public static final int MODIFY_SUCCESS = 0X06;
    public static final int MODIFY_FAILURE = 0X07;
    public static final int INIT_RESERVE = 0X08;

    @MXBindView(R.id.tvBackTitle)
    private IconBackView tvBackTitle;
    @MXBindView(R.id.tePhone)
    private TextEdit tePhone;
    @MXBindView(R.id.tePeople)
    private TextEdit tePeople;
    @MXBindView(R.id.teServeCount)
    private TextEdit teServeCount;
    @MXBindView(R.id.teRemark)
    private EditText teRemark;
    @MXBindView(R.id.lstaServeContent)
    private LabelStarTextArray lstaServeContent;
    @MXBindView(R.id.lstaServeWorker)
    private LabelStarTextArray lstaServeWorker;
    @MXBindView(R.id.lstaArrivedTime)
    private LabelStarTextArray lstaArrivedTime;
    @MXBindView(R.id.tePeopleCount)
    private TextEdit tePeopleCount;
    @MXBindView(R.id.rvCustom)
    private RecyclerView rvCustom;
    @MXBindView(R.id.tvImportant2)
    private TextView tvImportant2;
    @MXBindView(R.id.nscMain)
    private NestedScrollView nscMain;
    @MXBindView(R.id.view6)
    private View view6;
    @MXBindView(R.id.view11)
    private View view11;
    /**
     * Holds the custom form fields. onSave writes the chosen values back into these same items and
     * then sends the list as the form payload.
     */
    private CustomAppointmentAdapter customAppointmentAdapter;

    /**
     * The order being edited, read from "cur_appointment". It is null in add mode. onServeContent
     * reads its pay status, and onSave uses its id when modifying.
     */
    private AppointmentOrderData curOrder;
    /**
     * The chosen service, or null before one is picked. onSave, onServeMan and onArrivedTime all
     * refuse to go on while it is null.
     */
    private ReserveData reserveData;
    /**
     * The selected staff member. Null means none, and onSave then sends a staff id of 0. It is
     * cleared whenever the arrival time or the service changes.
     */
    private UserInfo worker;
    private int actionType = 1; //1 是新增 2是修改

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvCustom.setLayoutManager(new LinearLayoutManager(getActivity()));
        customAppointmentAdapter = new CustomAppointmentAdapter(getActivity());
        rvCustom.setAdapter(customAppointmentAdapter);
        // Only form type 3 (date and time) and form type 4 (date) react to a click here. The
        // stored text is parsed as the picker's start time, and the current time is used when no
        // value is set yet.
        customAppointmentAdapter.setOnItemClickListener(view12 -> {
            CustomAppointmentData cd = (CustomAppointmentData) view12.getTag();
            if (cd.getFormType() == 3) {
                long time = System.currentTimeMillis();
                if (cd.getValue() != null) {
                    time = MXUtilsDateTime.string2LongDate(cd.getValue().toString(),
                            "yyyy-MM-dd HH:mm");
                }
                // time is reassigned above, so the lambda needs this final copy.
                final long pickTime = time;
                final DateTimePickDialog timePickDialog = showDialog(DateTimePickDialog.class);
                // On pick, the formatted value is stored in the data item and also written
                // straight into the clicked row's lstaFormName view, so the row updates without
                // notifying the adapter.
                timePickDialog.setOnShowListener(dialog -> timePickDialog.setCalendar(pickTime, "yyyy-MM-dd HH:mm", time1 -> {
                    cd.setValue(MXUtilsDateTime.date2String(time1.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
                    LabelStarTextArray labelStarTextArray = view12.findViewById(R.id.lstaFormName);
                    labelStarTextArray.setValue(cd.getValue().toString());
                }));
            } else if (cd.getFormType() == 4) {
                long time = System.currentTimeMillis();
                if (cd.getValue() != null) {
                    time = MXUtilsDateTime.string2LongDate(cd.getValue().toString(),
                            "yyyy-MM-dd");
                }
                final long pickTime = time;
                final DateTimePickDialog timePickDialog = showDialog(DateTimePickDialog.class);
                timePickDialog.setOnShowListener(dialog -> timePickDialog.setCalendar(pickTime, "yyyy-MM-dd", time1 -> {
                    cd.setValue(MXUtilsDateTime.date2String(time1.getTimeInMillis(), "yyyy-MM-dd"));
                    LabelStarTextArray labelStarTextArray = view12.findViewById(R.id.lstaFormName);
                    labelStarTextArray.setValue(cd.getValue().toString());
                }));
            }
        });

        tePhone.getEtValue().setHint("请输入手机号码");
        tePeople.getEtValue().setHint("请输入到店人姓名");
        tePeopleCount.getEtValue().setHint("请输入到店人数");
        teServeCount.getEtValue().setHint("请输入服务数量");
        // Each text field hides the soft keyboard when it loses focus. The remark field below does
        // the same.
        tePhone.getEtValue().setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // requireNonNull makes a missing input service fail right here with a
                // NullPointerException.
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(tePhone.getEtValue().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        tePeople.getEtValue().setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(tePeople.getEtValue().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        tePeopleCount.getEtValue().setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(tePeopleCount.getEtValue().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        teRemark.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                //隱藏鍵盤
                imm.hideSoftInputFromWindow(teRemark.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }

    /**
     * Nothing is sent unless every check passes. Add mode calls addReserveOrder; modify mode calls
     * modifyReserveOrder only when curOrder is set.
     */
    @MXBindClick(value = R.id.btnSaveNew, interval = 1000)
    public void onSave() {
        String phone = tePhone.getValue();
        if (phone.isEmpty()) {
            ToastUtil.showToast("请输入手机号");
            return;
        }

        if (!MXUtils.isMobileNum(phone)) {
            ToastUtil.showToast("请输入正确的手机号");
            return;
        }

        String people = tePeople.getValue();

        if (people.isEmpty()) {
            ToastUtil.showToast("请输入到店人名称");
            return;
        }

        if (people.length() > 20) {
            ToastUtil.showToast("到店人名称最多20个字符");
            return;
        }

        if (reserveData == null) {
            ToastUtil.showToast("请选择服务内容");
            return;
        }

        // The service count is required and must be at most three digits and non-zero. For
        // example, "1000" has length 4 and is rejected, while "0" passes the length check and is
        // then rejected as zero.
        if (teServeCount.getValue().isEmpty()) {
            ToastUtil.showToast("请输入服务数量");
            return;
        }

        if (teServeCount.getValue().length() > 3) {
            ToastUtil.showToast("服务数量最多999个");
            return;
        }

        if (Integer.parseInt(teServeCount.getValue()) == 0) {
            ToastUtil.showToast("请输入服务数量");
            return;
        }

        // Stays empty for non-custom services. For custom ones it keeps the first 16 characters of
        // the arrival text, which is the length of the date-and-minute form named beside it.
        String reserveTime = "";//"年-月-日 时:分"
        if (reserveData.getIsCustom() == 1) {
            if (lstaArrivedTime.getMxValue().getMxLength() == 0) {
                ToastUtil.showToast("请选择到店时间");
                return;
            }
            reserveTime = lstaArrivedTime.getMxValue().getMxText().substring(0, 16);
        }

        // A limit of 0 applies the default cap of 1000. This branch only counts digits, so "9999"
        // passes here and is rejected by the final check below.
        if (reserveData.getConsumePersonNum() == 0) {//默认最多1000人
            if (tePeopleCount.getValue().length() > 4) {
                ToastUtil.showToast("到店人数最多1000人");
                return;
            }
        } else {

            // With a limit, the digit count is checked first and then the value. For a limit of
            // 50, "123" fails on length (3 > 2), and "60" passes length but fails because 60 > 50.
            if (tePeopleCount.getValue().length() > String.valueOf(reserveData.getConsumePersonNum()).length()) {
                ToastUtil.showToast("到店人数最多" + reserveData.getConsumePersonNum() + "人");
                return;
            }

            if (!tePeopleCount.getValue().isEmpty()) {
                if (Integer.parseInt(tePeopleCount.getValue()) > reserveData.getConsumePersonNum()) {
                    ToastUtil.showToast("到店人数最多" + reserveData.getConsumePersonNum() + "人");
                    return;
                }
            }
        }

        // An empty party size is sent as 0.
        int peopleCount = 0;

        if (!tePeopleCount.getValue().isEmpty()) {
            peopleCount = Integer.parseInt(tePeopleCount.getValue());
        }

        // This cap applies in both branches. A service limit of 5000 still rejects 3000 here.
        if (peopleCount > 1000) {
            ToastUtil.showToast("到店人数最多1000人");
            return;
        }

        // Copies each custom field's selections into its value before sending. Type 6 takes the
        // first selected option and has no required check here. Type 7 collects all selected
        // options, type 5 is a phone field, and every other type only gets the required check.
        for (CustomAppointmentData cd : customAppointmentAdapter.getDataList()) {
            if (cd.getFormType() == 6) {//单选
                for (CustomChooseData cc : cd.getChooseDataList()) {
                    if (cc.isSelected()) {
                        // break keeps only the first selected option. When nothing is selected,
                        // the earlier value stays.
                        cd.setValue(cc.getValue());
                        break;
                    }
                }
            } else if (cd.getFormType() == 7) {//多选
                List<String> chooseData = new ArrayList<>();
                for (CustomChooseData cc : cd.getChooseDataList()) {
                    if (cc.isSelected()) {
                        chooseData.add(cc.getValue());
                    }
                }

                if (cd.isMust() && chooseData.size() == 0) {
                    ToastUtil.showToast("请选择【" + cd.getFormName() + "】");
                    return;
                }

                // The value becomes a list, replacing any earlier value. It is an empty list when
                // the field is optional and nothing is chosen.
                cd.setValue(chooseData);
            } else if (cd.getFormType() == 5) {
                if (cd.isMust()) {
                    // The value is trimmed here, so a phone field of only spaces counts as empty.
                    // The general branch below does not trim.
                    if (cd.getValue() == null || cd.getValue().toString().trim().length() == 0) {
                        ToastUtil.showToast("请输入【" + cd.getFormName() + "】");
                        return;
                    }
                }
                // The number format is checked even for optional fields, as long as some text is
                // present.
                if (cd.getValue() != null && !cd.getValue().toString().isEmpty() && !MXUtils.isMobileNum(cd.getValue().toString())) {
                    ToastUtil.showToast("请输入正确的手机号");
                    return;
                }
            } else {
                if (cd.isMust()) {
                    if (cd.getValue() == null || cd.getValue().toString().length() == 0) {
                        ToastUtil.showToast("请输入【" + cd.getFormName() + "】");
                        return;
                    }
                }
            }
        }

        String remark = teRemark.getText().toString();

        long worker_id = worker == null ? 0 : worker.getUserId();
        long reserveID = reserveData.getId();
        if (actionType == 1) {
            HttpAction.addReserveOrder(reserveID, people, phone, peopleCount, worker_id,
                    remark, reserveTime, teServeCount.getValue(), (ArrayList<CustomAppointmentData>) customAppointmentAdapter.getDataList());
        } else {
            if (curOrder != null) {
                HttpAction.modifyReserveOrder(curOrder.getId(), reserveID, people, phone, peopleCount, worker_id,
                        remark, reserveTime, teServeCount.getValue(), (ArrayList<CustomAppointmentData>) customAppointmentAdapter.getDataList());
            }
        }
    }

    /**
     * A paid order (pay status 2) cannot switch its service. In every other case the service
     * chooser fragment opens.
     */
    @MXBindClick(value = R.id.lstaServeContent, interval = 1000)
    public void onServeContent() {
        if (curOrder != null && curOrder.getPayStatus() == 2) {
            ToastUtil.showToast("已支付的预约订单不能修改服务内容");
            return;
        }
        getManager().changeFragment(ChooseServeContentFragment.class);
    }

    /**
     * A service is required. If the service has time slots, an arrival time must be chosen before
     * the staff list is requested for that time.
     */
    @MXBindClick(value = R.id.lstaServeWorker, interval = 1000)
    public void onServeMan() {
        if (reserveData == null) {
            ToastUtil.showToast("请先选择服务内容");
            return;
        }

        if (reserveData.getOrderTimer() != null && reserveData.getOrderTimer().size() > 0) {
            if (lstaArrivedTime.getMxValue().getMxLength() == 0) {
                ToastUtil.showToast("请先选择到店时间");
                return;
            }
        }

        // The same 16-character cut applies here. When the service has no time slots the arrival
        // value may be empty or shorter, and it is then sent as it is.
        String arrivedTime = lstaArrivedTime.getMxValue().getMxText();
        HttpAction.getReserveStaffList(arrivedTime.substring(0, Math.min(16, arrivedTime.length())));
    }

    /**
     * Opens the time-slot dialog only for services that have slots. Picking a time clears the
     * worker and the staff row, because staff are requested per arrival time.
     */
    @MXBindClick(value = R.id.lstaArrivedTime, interval = 1000)
    public void onArrivedTime() {
        if (reserveData == null) {
            ToastUtil.showToast("请先选择服务内容");
            return;
        }

        if (reserveData.getOrderTimer() == null || reserveData.getOrderTimer().size() == 0) {
            ToastUtil.showToast("当前服务没有可选到店时间");
            return;
        }

        final ChooseAppointmentTimeDialog atd = showDialog(ChooseAppointmentTimeDialog.class);
        atd.setOnShowListener(dialog -> {
            atd.initData(reserveData, time -> {
                lstaArrivedTime.setValue(time);
                worker = null;
                lstaServeWorker.setValue("");
            });
            // Removing the listener makes initData run only on the dialog's first show.
            atd.setOnShowListener(null);
        });

    }

    /**
     * If the previous fragment is OrderDetailFragment, a flag is set in CashierPool under
     * "need_fresh_order_detail" before going back. modifySuccess follows the same steps.
     */
    @MXBindHandler(SAVE_SUCCESS)
    public void saveSuccess() {
        ToastUtil.showToast("预约添加成功");

        if (getManager().getLastTag().equals(OrderDetailFragment.class.getName())) {
            CashierPool.put("need_fresh_order_detail", true);
        }

        onBackPressed();
    }

    @MXBindHandler(MODIFY_SUCCESS)
    public void modifySuccess() {
        ToastUtil.showToast("预约修改成功");

        if (getManager().getLastTag().equals(OrderDetailFragment.class.getName())) {
            CashierPool.put("need_fresh_order_detail", true);
        }
        onBackPressed();
    }

    /**
     * Reloads the service and then sets MainFragment as the last tag. After this, the success
     * handlers no longer find OrderDetailFragment there and set no refresh flag.
     */
    @MXBindHandler(SET_BACK_TO_MAIN)
    public void backToMain() {
        initReserve();

        getManager().setLastTag(MainFragment.class.getName());
    }

    /**
     * When a service with a different id replaces one already chosen, the staff member, service
     * count and arrival time are reset. For example, switching from id 3 to id 5 clears them,
     * while a first choice made when reserveData was null keeps them.
     */
    @MXBindHandler(INIT_RESERVE)
    public void initReserve() {
        ReserveData rd = (ReserveData) CashierPool.get("cur_reserve", null);
        if (reserveData != null && rd != null && reserveData.getId() != rd.getId()) {
            worker = null;
            teServeCount.setValue("");
            lstaServeWorker.setValue("");
            lstaArrivedTime.setValue("");
        }
        // Assigned even when the pool holds no service. In that case the rows below are left as
        // they were.
        reserveData = rd;

        if (reserveData != null) {
            lstaServeContent.setValue(reserveData.getReserveName());
            // Non-custom services hide both the arrival and staff rows. Custom services show the
            // arrival row, and show the staff row only when the staff flag is 1.
            if (reserveData.getIsCustom() == 0) {
                showArriveTime(false);
                lstaServeWorker.setVisibility(View.GONE);
                view11.setVisibility(View.GONE);
            } else {
                showArriveTime(true);
                if (reserveData.getIsRelateStaff() == 1) {
                    lstaServeWorker.setVisibility(View.VISIBLE);
                    view11.setVisibility(View.VISIBLE);
                } else {
                    lstaServeWorker.setVisibility(View.GONE);
                    view11.setVisibility(View.GONE);
                }
            }
            // Single- and multi-choice fields get their default selections before being shown. A
            // null setting list empties the adapter.
            if (reserveData.getReserveFormSetting() == null) {
                customAppointmentAdapter.clear();
            } else {
                for (CustomAppointmentData cd : reserveData.getReserveFormSetting()) {
                    if (cd.getFormType() == 6 || cd.getFormType() == 7) {
                        cd.initDefaultSelectData();
                    }
                }
                customAppointmentAdapter.setDataList(reserveData.getReserveFormSetting());
            }


            // Runs after both branches, so either the cleared list or the new list is drawn.
            customAppointmentAdapter.notifyDataSetChanged();
        }
    }

    @MXBindHandler(GET_STAFF_FAILURE)
    public void onGetStaffFailure() {
        ToastUtil.showToast("载入失败");
    }

    /**
     * The dialog opens with the current worker. A null pick keeps the previous worker, and the
     * staff row then shows that worker's name before the dialog closes.
     */
    @MXBindHandler(GET_STAFF_SUCCESS)
    public void onGetStaffSuccess() {
        final ChooseUserDialog chooseUserDialog = showDialog(ChooseUserDialog.class);
        chooseUserDialog.setOnShowListener(dialog -> {
            chooseUserDialog.initData(worker, userInfo -> {
                if (userInfo != null) {
                    worker = userInfo;
                }

                lstaServeWorker.setValue(worker.getRealname());

                chooseUserDialog.dismiss();
            });
        });
    }

    /**
     * Shows the message the reply put in the bundle under "message", or the default failure text
     * when it is absent.
     */
    @MXBindHandler(MODIFY_FAILURE)
    public void modifyFailure(Bundle data) {
        ToastUtil.showToast(data.getString("message", "预约修改失败"));
    }

    /**
     * Overridden so the back title's click can be bound to the normal back behaviour.
     */
    @Override
    @MXBindClick(value = R.id.tvBackTitle, interval = 1000)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Any actionType other than 1 shows the modify title. Only 1 and 2 change the form; other
     * values just set the title and scroll to the top.
     */
    public void setActionType(int actionType, Bundle bundle) {
        this.actionType = actionType;

        tvBackTitle.setText(actionType == 1 ? R.string.add_new_order : R.string.modify_order);
        nscMain.scrollTo(0, 0);

        if (actionType == 1) {
            curOrder = null;
            worker = null;
            reserveData = null;

            tePeople.getEtValue().setText("");
            tePeopleCount.getEtValue().setText("");
            tePhone.getEtValue().setText("");
            teRemark.setText("");
            lstaServeContent.setValue("");
            lstaServeWorker.setValue("");
            lstaArrivedTime.setValue("");
            teServeCount.setValue("");

            showArriveTime(false);
            lstaServeWorker.setVisibility(View.GONE);
            view11.setVisibility(View.GONE);
            customAppointmentAdapter.clear();
            // Re-enabled because modify mode turns typing off for paid orders, and add mode must
            // undo that.
            teServeCount.getEtValue().setFocusableInTouchMode(true);
        } else if (actionType == 2) {
            // Returns early if no order is stored, which leaves the form as it was before.
            curOrder = (AppointmentOrderData) CashierPool.get("cur_appointment", null);

            if (curOrder == null) {
                return;
            }

            teServeCount.setValue(String.valueOf(curOrder.getOrderNum()));

            lstaArrivedTime.setValue(curOrder.getReserveTime());

            tePhone.setValue(curOrder.getTel());

            // The worker is the order's staff member shown in the row below, so saving without
            // picking staff keeps it.
            worker = new UserInfo();
            worker.setUserId(curOrder.getStaffId());
            worker.setRealname(curOrder.getRelateUserName());

            tePeople.setValue(curOrder.getMemberName());
            tePeopleCount.setValue(String.valueOf(curOrder.getConsumePersonNum()));
            lstaServeWorker.setValue(curOrder.getRelateUserName());

            // The service comes from the bundle's "reserve" JSON, so a bundle is needed in mode 2.
            // If parsing gives null, the fields above stay filled but row visibility and custom
            // fields are not updated.
            reserveData = MXObjectParsorImpl.parseObject(bundle.getString("reserve"), ReserveData.class);
            if (reserveData == null) {
                return;
            }
            lstaServeContent.setValue(reserveData.getReserveName());
            if (reserveData.getIsCustom() == 0) {
                showArriveTime(false);
                lstaServeWorker.setVisibility(View.GONE);
                view11.setVisibility(View.GONE);
            } else {
                showArriveTime(true);
                if (reserveData.getIsRelateStaff() == 1) {
                    lstaServeWorker.setVisibility(View.VISIBLE);
                    view11.setVisibility(View.VISIBLE);
                } else {
                    lstaServeWorker.setVisibility(View.GONE);
                    view11.setVisibility(View.GONE);
                }
            }

            teServeCount.setClickable(false);//已支付的订单不可修改数量
            // Both branches set focusability, so a lock left by a paid order does not carry over
            // to an unpaid one.
            if (curOrder.getPayStatus() == 2) {
                teServeCount.getEtValue().setFocusableInTouchMode(false);
            } else {
                teServeCount.getEtValue().setFocusableInTouchMode(true);
            }
            // Custom fields are rebuilt from the order's stored JSON with fastjson, and
            // initSelectedData runs on each one before display. When the order stores no form
            // data, the adapter's list is not touched.
            if (curOrder.getReserveFormData() != null && curOrder.getReserveFormData().length() > 0) {
                List<CustomAppointmentData> dataList = (List<CustomAppointmentData>)
                        JSON.parseArray(curOrder.getReserveFormData(), CustomAppointmentData.class);

                if (dataList == null) {
                    customAppointmentAdapter.clear();
                } else {
                    for (CustomAppointmentData cd : dataList) {
                        cd.initSelectedData();
                    }
                    customAppointmentAdapter.setDataList(dataList);
                }
            }
        }
    }

    /**
     * Shows or hides the arrival row together with view6 and tvImportant2.
     */
    private void showArriveTime(boolean visible) {
        if (visible) {
            lstaArrivedTime.setVisibility(View.VISIBLE);
            view6.setVisibility(View.VISIBLE);
            tvImportant2.setVisibility(View.VISIBLE);
        } else {
            lstaArrivedTime.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            tvImportant2.setVisibility(View.GONE);
        }
    }


}
