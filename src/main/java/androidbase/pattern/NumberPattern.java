/*
 * Inserts a grouping separator (by default a comma every three digits) into the integer part of a
 * number's decimal string, and leaves the fraction part as it is. Each typed overload turns its
 * value into a string and passes it to getPatternedNumber(String, String, int). That method
 * expands negative-exponent notation into plain decimal form, splits the string at the point, and
 * hands the integer part to adaptPattern. The point-limit variant formats first and then cuts the
 * fraction down to a fixed count of digits. All methods are static and synchronized, so calls take
 * turns on the class lock even though no fields are shared.
 */
package androidbase.pattern;

import java.math.BigInteger;

/**
 * 数字规范化
 */
public class NumberPattern{

    /**
     * 千分符格式化数字
     * @param number 数字
     */
    public synchronized static String getDftPatternedNumber(int number) {
        return getPatternedNumber(String.valueOf(number),",",3);
    }

    /**
     * 千分符格式化数字
     * @param number 数字
     */
    public synchronized static String getDftPatternedNumber(float number) {
        return getPatternedNumber(String.valueOf(number),",",3);
    }

    /**
     * 千分符格式化数字
     * @param number 数字
     */
    public synchronized static String getDftPatternedNumber(double number) {
        return getPatternedNumber(String.valueOf(number),",",3);
    }

    /**
     * 千分符格式化数字
     * @param number 数字
     */
    public synchronized static String getDftPatternedNumber(long number) {
        return getPatternedNumber(String.valueOf(number),",",3);
    }

    /**
     * 千分符格式化数字
     * @param number 数字
     */
    public synchronized static String getDftPatternedNumber(BigInteger number) {
        return getPatternedNumber(number.toString(),",",3);
    }

    /**
     * 千分符格式化数字
     * @param number 数字
     */
    public synchronized static String getDftPatternedNumber(String number) {
        return getPatternedNumber(number.toString(),",",3);
    }

    /**
     * 千分符格式化数字
     * @param number    数字
     * @param pattern   模式
     * @param pos       位数
     */
    public synchronized static String getDftPatternedNumber(int number,String pattern, int pos) {
        return getPatternedNumber(String.valueOf(number),pattern,pos);
    }

    /**
     * 千分符格式化数字
     * @param number    数字
     * @param pattern   模式
     * @param pos       位数
     */
    public synchronized static String getPatternedNumber(float number,String pattern, int pos) {
        return getPatternedNumber(String.valueOf(number),pattern,pos);
    }

    /**
     * 千分符格式化数字
     * @param number    数字
     * @param pattern   模式
     * @param pos       位数
     */
    public synchronized static String getPatternedNumber(double number, String pattern, int pos) {
        return getPatternedNumber(String.valueOf(number),pattern,pos);
    }

    /**
     * 千分符格式化数字
     * @param number    数字
     * @param pattern   模式
     * @param pos       位数
     */
    public synchronized static String getPatternedNumber(long number, String pattern, int pos) {
        return getPatternedNumber(String.valueOf(number),pattern,pos);
    }

    /**
     * 千分符格式化数字
     * @param number    数字
     * @param pattern   模式
     * @param pos       位数
     */
    public synchronized static String getPatternedNumber(BigInteger number, String pattern, int pos) {
        return getPatternedNumber(number.toString(),pattern,pos);
    }

    /**
     * 千分符格式化数字
     * @param number    数字
     * @param pattern   模式
     * @param pos       位数
     */
    public synchronized static String getPatternedNumber(String number,String pattern, int pos) {
        // A group size below 1, or a null or empty separator, returns the input unchanged.
        if(1 > pos || pattern == null || "".equals(pattern))return number;
        // Whole numbers skip the split; for example "1234567" becomes "1,234,567".
        if(!number.contains(".")){ return adaptPattern(number,pos,pattern);}//没小数
        // Strings such as "1.5E-5", which float and double can produce, are rewritten as a plain
        // decimal first, because the split below expects digits around a single point.
        if(number.contains("E-") || number.contains("e-")){

            //不会直接转换e-型，只能先转换成点形式，之后再计算
            String beforPont = null;
            String afterPont = null;
            String range = null;
            if(number.contains("E-")){
                beforPont = number.split("E-")[0];
                range = number.split("E-")[1];
            }
            else if(number.contains("e-")){
                beforPont = number.split("e-")[0];
                range = number.split("e-")[1];
            }
            // The mantissa is split at its point, and its sign is held apart so that zero padding
            // goes between the sign and the digits.
            afterPont = beforPont.split("\\.")[1];
            beforPont = beforPont.split("\\.")[0];
            String sign = beforPont.startsWith("-") ? "-" : "";
            beforPont = beforPont.substring(sign.length());
            int r = Integer.parseInt(range);

            // Left-pads the integer digits with zeros until their count equals the exponent. Trace
            // for "1.5E-5": r is 5, "1" grows to "00001", and the result is "0.00001" + "5" =
            // "0.000015".
            for(int i = 0;i < r ;i++){
                if(r == beforPont.length()){
                    break;
                }
                beforPont = "0" + beforPont ;
            }
            number = sign + "0." + beforPont + afterPont;
            //---------------完成转换
        }
        {//有小数
            // Only the integer part gets separators, and s2 keeps every fraction digit, so
            // "-1234.5" gives "-1,234.5".
            String s1 = number.split("\\.")[0];
            String s2 = number.split("\\.")[1];
            s1 = adaptPattern(s1,pos,pattern);
            number = s1 + "." + s2;
        }


        return number;
    }

    /**
     * Walks the string from its last character to its first, prepending each one. After every pos
     * characters it prepends the separator, unless the next character to the left is a minus sign
     * or there is none left. For "-1234" with pos 3, "234" becomes ",234" because '1' follows,
     * then ends as "-1,234". For "123" the read past the start throws and is caught, so no leading
     * separator appears.
     */
    public synchronized static String adaptPattern(String string, int pos, String pattern) {
        String result = "";
        for (int i = 0; i < string.length();) {
            result = string.charAt(string.length() - i- 1) + result;
            if ((i += 1) % pos == 0) {
                try {
                    if ('-' !=  string.charAt(string.length() - i - 1)) {
                        result = pattern + result;
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    // 已到最高位，不加分隔符
                }
            }
        }
        return result;
    }

    /**
     * 千分符格式化数字,小数位数错位切除
     * @param number    数字
     */
    public synchronized static String getDftPatternedNumber_withPointLimit(Object number, int limit) {
        // Formats with a comma every three digits first, so the split below sees the grouped
        // integer part and the raw fraction.
        String s = getPatternedNumber(number.toString(),",",3);
        if(s == null){
            return "";
        }
        else if(!s.contains(".")){
            return s;
        }
        else {
            String s1 = s.split("\\.")[0];
            String s2 = s.split("\\.")[1];
            String sTemp = "";
            // Copies at most limit fraction digits without rounding; 1234.5678 with limit 2 yields
            // "1,234.56".
            for (int i = 0; i < limit; i++) {
                if (s2.length() <= i) {
                    break;
                }
                sTemp = sTemp + s2.charAt(i);
            }
            // A limit of zero or less, or an empty fraction, drops the point and returns the
            // integer part alone.
            if("".equals(sTemp))return s1;
            return s1 + "." + sTemp;
        }

    }

}
