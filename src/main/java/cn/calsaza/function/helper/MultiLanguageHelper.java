package cn.calsaza.function.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 多语言文本帮助类：把服务端下发的多语言模板整理成 String.format 可用的格式。
 * <p>
 * 多语言 json 的存取在 {@link cn.calsaza.function.util.MultiLanguageUtils}。
 */
public class MultiLanguageHelper {
    /**
     * A number or float conversion such as "%d", "%2$d" or "%f", with an optional argument index.
     */
    private static final Pattern NUMBER_CONVERSION = Pattern.compile("%(\\d+\\$)?[df]");

    /**
     * 获取可格式化的文本
     * <p>
     * Callers pass both numbers and strings to the same template (e.g. the live time limit as a
     * double in one place and through String.valueOf in another), so number conversions are
     * turned into "%s", which accepts either. The argument index is kept: "%2$d" becomes "%2$s". Null gives "".
     *
     * @param text 服务端多语言模板
     * @return 可用于 String.format 的模板
     */
    public static String getFormatText(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = NUMBER_CONVERSION.matcher(text);
        // appendReplacement and appendTail take this StringBuffer.
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String index = matcher.group(1) == null ? "" : matcher.group(1);
            // quoteReplacement keeps the "$" of an index such as "2$" from being read as a group
            // reference. Example: "%d of %2$f" becomes "%s of %2$s". Forms with width or
            // precision, such as "%.2f", do not match and stay unchanged.
            matcher.appendReplacement(sb, Matcher.quoteReplacement("%" + index + "s"));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
