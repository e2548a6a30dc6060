package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.IOException;

/**
 * Stand-in for the JChineseConvertor library (not served): hands simplified/traditional Chinese
 * conversion on to opencc4j. getInstance keeps the library's "throws IOException" (it loaded its
 * tables from files), which Jcc catches.
 */
public class JChineseConvertor {
    private static JChineseConvertor sInstance;

    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (sInstance == null) {
            sInstance = new JChineseConvertor();
        }
        return sInstance;
    }

    public String s2t(String text) {
        return ZhConverterUtil.toTraditional(text);
    }

    public String t2s(String text) {
        return ZhConverterUtil.toSimple(text);
    }
}
