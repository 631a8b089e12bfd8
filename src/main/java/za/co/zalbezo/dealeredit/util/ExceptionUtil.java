package za.co.zalbezo.dealeredit.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * Class, message and stack trace of the throwable, its causes included. A null throwable gives
     * "null".
     */
    public static String getDetailedExceptionDescription(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }
}
