/*
 * Static helpers: a timestamp for file names, formatted in a fixed US locale so digits stay ASCII,
 * and a delete that does nothing for a missing path and ignores the delete result.
 */
package com.braletor.bollard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    // 파일 이름에 쓰는 날짜시간 (yyyyMMddHHmmss)
    public static String getDateTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static void FileDelete(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
