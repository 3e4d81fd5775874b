/*
 * Binds peripheral keys to three function buttons, which are colored for KeyEvent.KEYCODE_ENTER
 * (tvConfirm), KEYCODE_DEL (tvClear) and KEYCODE_TAB (tvSetting). curKeyMap maps a key index to
 * the keycode it stands for. onShow loads the map from the "mx_normal_key_map" preference and
 * turns a button blue when some index is bound to its keycode. A click opens
 * NormalKeyboardClickDialog, whose callback supplies the key index; the binding is folded into
 * curKeyMap, and updateKeyUi then recolors the buttons, saves the map and sends context message
 * 30. onReset empties both the preference and the map.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.NormalKeyboardClickDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@MXInjectLayout(R.layout.fragment_edit_normal_keyboard)
public class EditNormalKeyboardFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.tvClear)
    private TextView tvClear;
    @MXBindView(R.id.tvSetting)
    private TextView tvSetting;
    @MXBindView(R.id.tvConfirm)
    private TextView tvConfirm;

    private TextView curTextView;

    /**
     * Key index to Android keycode. After each click, step 1 of clickKeyboard leaves at most one
     * index per function keycode; companion indexes all hold 142.
     */
    private HashMap<Integer,Integer> curKeyMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    @SuppressLint("UseSparseArrays")
    protected void onShow() {
        super.onShow();
        Bundle bundle = new Bundle();
        bundle.putInt("filter",0);
        MXActivityManagers.getCurrentManager().sendContextMessage(19,bundle);

        // All three buttons start gray and only those found in the saved map turn blue, so a
        // function with no bound key stays gray.
        tvClear.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_gray2));
        tvSetting.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_gray2));
        tvConfirm.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_gray2));

        // The map object is reused and refilled from the preference, so what is shown matches what
        // was last saved.
        if (curKeyMap == null) {
            curKeyMap = new HashMap<>();
        }else {
            curKeyMap.clear();
        }
        String keyString = MXUtilsPreferences.getString("mx_normal_key_map");
        // An empty string, as written by onReset, leaves the map empty and all buttons gray.
        if (!keyString.isEmpty()) {
            Map<String, Object> keyMap = JSONObject.parseObject(keyString);
            for (Map.Entry<?, Object> entry: keyMap.entrySet()) {
                // The cast unboxes through Integer, so each saved value must be a JSON number that
                // fastjson parses as an Integer; keys are normalized with toString before being
                // parsed.
                int keyValue = (int) entry.getValue();
                curKeyMap.put(Integer.valueOf(entry.getKey().toString()),keyValue);
                switch (keyValue) {
                    case KeyEvent.KEYCODE_ENTER:{
                        tvConfirm.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_blue));
                    }break;
                    case KeyEvent.KEYCODE_DEL:{
                        tvClear.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_blue));
                    }break;
                    case KeyEvent.KEYCODE_TAB:{
                        tvSetting.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_blue));
                    }break;
                    default:break;
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @MXBindClick(interval = 1000, value = {R.id.image_reset})
    public void onReset() {
        ToastUtil.showToast("重置成功");
        tvClear.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_gray2));
        tvSetting.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_gray2));
        tvConfirm.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_gray2));
        // Saves empty text rather than removing the key; onShow treats empty text as having no
        // bindings.
        MXUtilsPreferences.saveString("mx_normal_key_map","");
        MXActivityManagers.getCurrentManager().sendContextMessage(30);
        curKeyMap.clear();
    }

    @MXBindClick(interval = 1000, value = {R.id.tvConfirm,
            R.id.tvClear,R.id.tvSetting})
    @SuppressLint("SetTextI18n")
    public void clickKeyboard(TextView textView) {
        curTextView = textView;
        // The button's tag is the keycode it binds, parsed from text and captured by the dialog
        // callback below.
        int keyCode = Integer.valueOf(String.valueOf(textView.getTag()));

        NormalKeyboardClickDialog dialog = showDialog(NormalKeyboardClickDialog.class);
        // initData is called once the dialog shows, and the listener is then cleared so that a
        // later show does not register the callback again.
        dialog.setOnShowListener(fragmentInner -> {
            dialog.initData(textView.getText().toString(), keyIndex -> {

                    //1.判断此按键代表的值是否已经被其他外设按键设置,并把其一并清除
                    if (curKeyMap.containsValue(keyCode)) {
                        ArrayList<Integer> indexList = new ArrayList<>();
                        for (Map.Entry<Integer, Integer> entry: curKeyMap.entrySet()) {
                            if (entry.getValue() == keyCode) {
                                indexList.add(entry.getKey());
                            }
                        }
                        for (Integer index: indexList) {
                            curKeyMap.remove(index);
                        }
                    }

                    //2.把被设置的按键原先附带的按键一并移除
                    if (curKeyMap.containsKey(keyIndex)) {
                        int oldKeyCode = curKeyMap.get(keyIndex);
                        if (oldKeyCode == KeyEvent.KEYCODE_TAB) {
                            curKeyMap.remove(154);
                            curKeyMap.remove(131);
                        }
                        if (oldKeyCode == KeyEvent.KEYCODE_DEL) {
                            curKeyMap.remove(4);
                        }
                        if (oldKeyCode == KeyEvent.KEYCODE_ENTER) {
                            curKeyMap.remove(160);
                        }
                    }

                    //3.新加此按键代表的值
                    curKeyMap.put(keyIndex,keyCode);
                    //4.介于两两组合的特殊性,特殊处理
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_TAB:{
                            if (!curKeyMap.containsKey(154)) {
                                curKeyMap.put(154,142);
                            }
                            if (!curKeyMap.containsKey(131)) {
                                curKeyMap.put(131,142);
                            }
                        }break;
                        case KeyEvent.KEYCODE_DEL:{
                            if (!curKeyMap.containsKey(4)) {
                                curKeyMap.put(4,142);
                            }
                        }break;
                        case KeyEvent.KEYCODE_ENTER:{
                            if (!curKeyMap.containsKey(160)) {
                                curKeyMap.put(160,142);
                            }
                        }
                        default:break;
                    }
                    ToastUtil.showToast("设置成功");
                    updateKeyUi();

                });
            dialog.setOnShowListener(null);
        });
    }


    /**
     * Every binding change ends here: the buttons are recolored from the map, then the map is
     * saved as JSON under the key onShow reads and message 30 is sent.
     */
    private void updateKeyUi() {

        tvClear.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_gray2));
        tvSetting.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_gray2));
        tvConfirm.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_gray2));

        // A button turns blue if any index holds its keycode; companion entries hold 142, which
        // matches none of the three cases.
        for (Map.Entry<Integer, Integer> entry: curKeyMap.entrySet()) {
            switch (entry.getValue()) {
                case KeyEvent.KEYCODE_ENTER:{
                    tvConfirm.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_blue));
                }break;
                case KeyEvent.KEYCODE_DEL:{
                    tvClear.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_blue));
                }break;
                case KeyEvent.KEYCODE_TAB:{
                    tvSetting.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_blue));
                }break;
                default:break;
            }
        }
        MXUtilsPreferences.saveString("mx_normal_key_map",JSON.toJSONString(curKeyMap));
        MXActivityManagers.getCurrentManager().sendContextMessage(30);
    }

    @MXBindClick(interval = 1000, value = R.id.image_back)
    public void onBack() {
        onBackPressed();
    }
}
