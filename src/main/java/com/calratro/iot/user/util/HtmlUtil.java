/*
 * Turns an HTML fragment into plain text using regular expressions applied in a fixed order.
 */
package com.calratro.iot.user.util;

import java.util.regex.Pattern;

/**
 * HTML 文本处理
 */
public class HtmlUtil {

    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
    private static final Pattern LINE_BREAK = Pattern.compile("<br\\s*/?>|</p>|</div>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]+>");

    /**
     * 去掉HTML标签（脚本和样式连同内容），换行标签和段落结尾转为换行，常用实体转为字符
     *
     * @return 纯文本；null 时为 null
     */
    public static String filterHtml(String html) {
        if (html == null) {
            return null;
        }
        // Scripts and styles are removed first together with their bodies, so their code does not
        // survive as text once tags are stripped. The lazy quantifiers stop at the first closing
        // tag.
        String text = SCRIPT.matcher(html).replaceAll("");
        text = STYLE.matcher(text).replaceAll("");
        // Break tags and paragraph or div ends must become newlines before the generic tag pattern
        // removes them. For example, a<br/>b</p> becomes a, newline, b, newline, and trimming
        // leaves a, newline, b.
        text = LINE_BREAK.matcher(text).replaceAll("\n");
        text = TAG.matcher(text).replaceAll("");
        // &amp; is replaced last, so &amp;lt; ends as the literal text &lt; rather than being
        // decoded twice.
        text = text.replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
        return text.trim();
    }
}
