/*
 * Static helpers that round floats, turn numbers into text, build random digit strings, and use
 * regular expressions to check whether text is an integer or a number with at most two decimals.
 * Both convertLast2StrZero2String overloads depend on isLast2StrZero, and isNotInteger depends on
 * isInteger.
 */
package com.drasatro.frame.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MXUtilsMath {
    //四舍五入
    public static String roundMath(float down, float up) {
        // Divides in float first, then rounds the quotient half-up to one decimal; for example 2 /
        // 3 gives 0.6666667, which becomes 0.7 and the text "0.7". A zero divisor gives an
        // infinite or NaN quotient, which the BigDecimal constructor rejects with
        // NumberFormatException.
        BigDecimal b = new BigDecimal(down / up);
        float i = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return String.valueOf(i);//保留一位
    }

    //按指定格式保留小数
    public static float decimalMath(String format, float num) {
        DecimalFormat df = new DecimalFormat(format);
        return Float.parseFloat(df.format(num));//format 返回的是字符串
    }

    //判断字符串，最后2个字符是否为".0"
    public static boolean isLast2StrZero(String num){
        // Takes the last two characters, so num must have at least two characters or substring
        // throws StringIndexOutOfBoundsException.
        String tmp=num.substring(num.length()-2,num.length());
        if(tmp.equals(".0")){
            return true;
        }
        return false;
    }
    //转换一位的去0小数
    public static String convertLast2StrZero2String(String num){
        if(isLast2StrZero(num)){
            num=num.replace(".0","");
        }
        return num;
    }
    //转换一位的去0小数
    public static String convertLast2StrZero2String(float num){
        String text=String.valueOf(num);
        if(isLast2StrZero(text)){
            text=text.replace(".0","");
        }else{
            text=String.valueOf(num);
        }
        return text;
    }

    public static int toUpNumber(float val){
        return (int) Math.ceil( val);
    }

    public static int toDownNumber(float val){
        return (int) Math.floor(val);
    }

    public static int toRoundNumber(float val){
        return Math.round(val);
    }

    public static double xround(float d, int xround) {
        // Scales by 10 to the power xround, rounds to the nearest whole number and scales back, so
        // 3.14159f with xround 2 gives 314.159..., then 314, then 3.14.
        double h = Math.pow(10.0, xround);
        double h2 = Math.pow(10.0, xround);
        double value = d * h2;
        value = Math.round(value);
        return value / h;
    }

    public static String randomNum(int amount)
    {
        String per = "";
        Random rand = new Random();
        for (int i = 0; i < amount; i++)
            per = per + String.valueOf(rand.nextInt(10));
        return per;
    }

    public static boolean isNotInteger(String last,String current){
        // True only when current is longer than last and is not an integer, as with last "12" and
        // current "12a"; a shorter or equally long current gives false.
        if(current.length()-last.length()>0) {
            if (!isInteger(current))
                return true;
        }
        return false;
    }

    public static boolean isInteger(String num){
        if(num.isEmpty())
            return false;
        Pattern pattern = Pattern.compile("-?[0-9]+");
        Matcher isNum = pattern.matcher(num);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static boolean isNumericOrEmpty(String num){
        if(num.isEmpty()){
            return true;
        }
        // Every part is optional except that at most two digits may follow the dot, so "12.3" and
        // "." pass while "12.345" fails.
        Pattern pattern = Pattern.compile("-?[0-9]*\\.?[0-9]{0,2}");
        Matcher isNum = pattern.matcher(num);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static boolean isNumeric(String num){
        if(num.isEmpty()){
            // Same pattern as isNumericOrEmpty; the only difference is that empty text is
            // rejected.
            return false;
        }
        Pattern pattern = Pattern.compile("-?[0-9]*\\.?[0-9]{0,2}");
        Matcher isNum = pattern.matcher(num);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
}
