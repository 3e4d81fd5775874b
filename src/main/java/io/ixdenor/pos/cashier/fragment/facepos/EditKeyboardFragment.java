/*
 * Lets the user rearrange what the on-screen keypad buttons do by swapping the functions of two
 * buttons. curKeyMap maps each button's integer tag to a function name, and keyboardName turns
 * that name into the label drawn on the button. onShow loads the map from the "mx_key_map"
 * preference, or from a built-in default, and updateKeyboardUI repaints every label from it. A
 * first click marks a button in firstTextView; a second click swaps the two functions, repaints
 * and sends the whole map as JSON in context message 29. onReset restores the default and sends it
 * the same way.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.annotation.SuppressLint;
import android.os.Bundle;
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

import java.util.HashMap;
import java.util.Map;

@MXInjectLayout(R.layout.fragment_edit_keyboard)
public class EditKeyboardFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.tv12)
    private TextView tv12;
    @MXBindView(R.id.tv28)
    private TextView tv28;
    @MXBindView(R.id.tv29)
    private TextView tv29;
    @MXBindView(R.id.tv30)
    private TextView tv30;
    @MXBindView(R.id.tv8)
    private TextView tv8;
    @MXBindView(R.id.tv7)
    private TextView tv7;
    @MXBindView(R.id.tv6)
    private TextView tv6;
    @MXBindView(R.id.tv20)
    private TextView tv20;
    @MXBindView(R.id.tv5)
    private TextView tv5;
    @MXBindView(R.id.tv4)
    private TextView tv4;
    @MXBindView(R.id.tv3)
    private TextView tv3;
    @MXBindView(R.id.tv21)
    private TextView tv21;
    @MXBindView(R.id.tv2)
    private TextView tv2;
    @MXBindView(R.id.tv1)
    private TextView tv1;
    @MXBindView(R.id.tv16)
    private TextView tv16;
    @MXBindView(R.id.tv23)
    private TextView tv23;
    @MXBindView(R.id.tv31)
    private TextView tv31;
    @MXBindView(R.id.tv15)
    private TextView tv15;
    @MXBindView(R.id.tv14)
    private TextView tv14;
    @MXBindView(R.id.tv9)
    private TextView tv9;
    @MXBindView(R.id.tv19)
    private TextView tv19;
    @MXBindView(R.id.tv13)
    private TextView tv13;
    @MXBindView(R.id.tvTips)
    private TextView tvTips;

    /**
     * Button tag to the function name it currently holds, e.g. 29 -> "OPT" in the default. Clicks
     * and resets only exchange or restore values, so no name is added or lost while the page is
     * open.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> curKeyMap;

    /**
     * First button of a pending swap, or null when nothing is selected; it is drawn blue while
     * selected and set back to gray when the selection ends.
     */
    private TextView firstTextView;

    /**
     * Function name to the text shown on its button; REFUND and LIST map to empty text, so those
     * buttons show no label.
     */
    private HashMap<String,String> keyboardName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // updateKeyboardUI looks up every label in this map, so it must be filled before the first
        // repaint; the labels for Backspace, OPT, PAY and ESC are Chinese text, and the operators
        // use display signs such as ÷ and ×.
        keyboardName = new HashMap<>();
        keyboardName.put("0","0");
        keyboardName.put("1","1");
        keyboardName.put("2","2");
        keyboardName.put("3","3");
        keyboardName.put("4","4");
        keyboardName.put("5","5");
        keyboardName.put("6","6");
        keyboardName.put("7","7");
        keyboardName.put("8","8");
        keyboardName.put("9","9");
        keyboardName.put(".",".");
        keyboardName.put("REFUND","");
        keyboardName.put("Backspace","退格");
        keyboardName.put("OPT","设置");

        keyboardName.put("LIST","");
        keyboardName.put("/","÷");
        keyboardName.put("-","-");
        keyboardName.put("+","＋");
        keyboardName.put("*","×");
        keyboardName.put("=","=");
        keyboardName.put("PAY","收款");
        keyboardName.put("ESC","清零");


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
        // Sends context message 19 with filter 0 on every show, as the other settings pages here
        // also do.
        MXActivityManagers.getCurrentManager().sendContextMessage(19,bundle);
        // Default layout: keys are button tags and values are function names, e.g. tag 1 holds
        // "5", tag 23 holds "PAY" and tag 28 holds "Backspace".
        String key = MXUtilsPreferences.getString("mx_key_map", "{1:\"5\",2:\"4\",3:\"9\",4:\"8\",5:\"7\",6:\"-\",7:\"/\",8:\"*\",9:\"0\",12:\"REFUND\",13:\"=\",14:\"3\",15:\"2\",16:\"6\",19:\".\",20:\"+\",21:\"ESC\",23:\"PAY\",28:\"Backspace\",29:\"OPT\",30:\"LIST\",31:\"1\"}");
        Map<String, Object> jsonMap = JSONObject.parseObject(key);
        curKeyMap = new HashMap<>();
        for (Map.Entry<?, Object> entry : jsonMap.entrySet()) {
            // Unquoted keys such as {1:"5"} parse as Integer keys, so each key is read as text and
            // turned into an int to match the Integer tags the click handler looks up.
            curKeyMap.put(Integer.valueOf(entry.getKey().toString()),entry.getValue().toString());
        }
        // Cancels a swap that was left half done when the page was last hidden, so the first click
        // after returning starts a new selection.
        if (firstTextView != null) {
            firstTextView.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_gray2));
            firstTextView = null;

            tvTips.setTextColor(getResources().getColor(R.color.color_text3));
            tvTips.setText(R.string.choose_first_key);
        }
        updateKeyboardUI();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @MXBindClick(interval = 1000, value = {R.id.image_reset})
    public void onReset() {
        // Parses the same default string as onShow and refills the existing map object in place.
        Map<String, Object> jsonMap = JSONObject.parseObject("{1:\"5\",2:\"4\",3:\"9\",4:\"8\",5:\"7\",6:\"-\",7:\"/\",8:\"*\",9:\"0\",12:\"REFUND\",13:\"=\",14:\"3\",15:\"2\",16:\"6\",19:\".\",20:\"+\",21:\"ESC\",23:\"PAY\",28:\"Backspace\",29:\"OPT\",30:\"LIST\",31:\"1\"}");
        curKeyMap.clear();
        for (Map.Entry<?, Object> entry : jsonMap.entrySet()) {
            curKeyMap.put(Integer.valueOf(entry.getKey().toString()),entry.getValue().toString());
        }
        updateKeyboardUI();

        // Drops any half-finished selection so that the next click after the reset starts fresh.
        if (firstTextView != null) {
            firstTextView.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_gray2));
            firstTextView = null;

            tvTips.setTextColor(getResources().getColor(R.color.color_text3));
            tvTips.setText(R.string.choose_first_key);
        }

        //键盘重置后,发送默认键位映射
        Bundle bundle = new Bundle();
        // Sends the literal default string rather than re-serializing curKeyMap; both carry the
        // same tag-to-name pairs.
        bundle.putString("keyboard_map","{1:\"5\",2:\"4\",3:\"9\",4:\"8\",5:\"7\",6:\"-\",7:\"/\",8:\"*\",9:\"0\",12:\"REFUND\",13:\"=\",14:\"3\",15:\"2\",16:\"6\",19:\".\",20:\"+\",21:\"ESC\",23:\"PAY\",28:\"Backspace\",29:\"OPT\",30:\"LIST\",31:\"1\"}");
        MXActivityManagers.getCurrentManager().sendContextMessage(29,bundle);

    }


    /**
     * Each bound view's tag must be its number in curKeyMap written as text, because
     * Integer.valueOf reads it during a swap. A tag that is not numeric throws
     * NumberFormatException.
     */
    @MXBindClick(interval = 200, value = {R.id.tv12,
            R.id.tv28,R.id.tv29,R.id.tv30,R.id.tv8,R.id.tv7,R.id.tv6,R.id.tv20,
            R.id.tv5,R.id.tv4,R.id.tv3,R.id.tv21,R.id.tv2,R.id.tv1,R.id.tv16,
            R.id.tv23,R.id.tv31,R.id.tv15,R.id.tv14,R.id.tv9,R.id.tv19,R.id.tv13})
    @SuppressLint("SetTextI18n")
    public void clickKeyboard(TextView textView) {
        //键盘设置逻辑：
        //基本思路：交换两个键位的tag在curKeyMap中对应的功能
        //1.选择第一个键位时,将textView赋值给firstTextView备用
        //2.当选择第二个键位时,判断firstTextView是否与当前textView相同:
        // 2.1如果相同,则取消选择
        // 2.2如果不同,则交换两个键位对应的功能

        //1.第一次点击,按钮背景设为蓝色,第一步提示文字更新为第二步提示文字
        if (firstTextView == null) {
            firstTextView = textView;
            firstTextView.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_blue));

            tvTips.setTextColor(getResources().getColor(R.color.mx_color_blue_light));
            // Buttons with an empty label (REFUND, LIST) get the generic second-step tip instead
            // of a tip that names the key.
            if (firstTextView.getText().length() > 0) {
                tvTips.setText("请点击【" + firstTextView.getText() + "】要放置的键位");
            } else {
                tvTips.setText(R.string.choose_second_key);
            }
        } else {
            //2.1如果相同,则只取消选择
            if (firstTextView != textView) {
                //2.2 如果不同,则交换两个tag对应的功能
                //第一个textView绑定的tag
                int keyCode1 = Integer.valueOf(String.valueOf(firstTextView.getTag()));
                //第二个textView绑定的tag
                int keyCode2 = Integer.valueOf(String.valueOf(textView.getTag()));
                //交换两个tag对应的功能
                String jsonText = curKeyMap.get(keyCode1);
                curKeyMap.put(keyCode1, curKeyMap.get(keyCode2));
                curKeyMap.put(keyCode2, jsonText);

                updateKeyboardUI();

                //发送新的键位映射
                Bundle bundle = new Bundle();
                // The whole map is serialized, so the receiver gets every tag and not just the two
                // that changed.
                bundle.putString("keyboard_map", JSON.toJSONString(curKeyMap));
                MXActivityManagers.getCurrentManager().sendContextMessage(29,bundle);
            }
            //最后
            firstTextView.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_gray2));
            firstTextView = null;

            tvTips.setTextColor(getResources().getColor(R.color.color_text3));
            tvTips.setText(R.string.choose_first_key);

        }
    }



    /**
     * Sets each button's text to keyboardName[curKeyMap[tag]]; a tag missing from the map or a
     * name missing from keyboardName gives a null label. Each view is paired here with its own tag
     * number, matching the tags clickKeyboard reads.
     */
    private void updateKeyboardUI() {
        tv12.setText(keyboardName.get(curKeyMap.get(12)));
        tv28.setText(keyboardName.get(curKeyMap.get(28)));
        tv29.setText(keyboardName.get(curKeyMap.get(29)));
        tv30.setText(keyboardName.get(curKeyMap.get(30)));
        tv8.setText(keyboardName.get(curKeyMap.get(8)));
        tv7.setText(keyboardName.get(curKeyMap.get(7)));
        tv6.setText(keyboardName.get(curKeyMap.get(6)));
        tv20.setText(keyboardName.get(curKeyMap.get(20)));
        tv5.setText(keyboardName.get(curKeyMap.get(5)));
        tv4.setText(keyboardName.get(curKeyMap.get(4)));
        tv3.setText(keyboardName.get(curKeyMap.get(3)));
        tv21.setText(keyboardName.get(curKeyMap.get(21)));
        tv2.setText(keyboardName.get(curKeyMap.get(2)));
        tv1.setText(keyboardName.get(curKeyMap.get(1)));
        tv16.setText(keyboardName.get(curKeyMap.get(16)));
        tv23.setText(keyboardName.get(curKeyMap.get(23)));
        tv31.setText(keyboardName.get(curKeyMap.get(31)));
        tv15.setText(keyboardName.get(curKeyMap.get(15)));
        tv14.setText(keyboardName.get(curKeyMap.get(14)));
        tv9.setText(keyboardName.get(curKeyMap.get(9)));
        tv19.setText(keyboardName.get(curKeyMap.get(19)));
        tv13.setText(keyboardName.get(curKeyMap.get(13)));
    }

    @MXBindClick(interval = 1000, value = R.id.image_back)
    public void onBack() {
        onBackPressed();
    }
}
