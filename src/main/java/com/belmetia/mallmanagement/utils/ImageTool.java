/*
 * Reads image files into memory and returns their bytes as Base64 text, either for one path or for
 * a list of paths. Both methods give null for a path whose file is missing, cannot be opened or
 * fails while being read.
 */
package com.belmetia.mallmanagement.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片转化为base64工具类
 */
public class ImageTool {
    /**
     * 图片转化成base64字符串
     *
     * @param imgPath
     * @return
     */
    public static String getImageStr(String imgPath) {
        // Stays null unless the whole file is read; a missing file skips straight to the return.
        String base64Code = null;
        FileInputStream fis = null;
        File file = new File(imgPath);
        if (file.exists()) {
            try {
                // If opening fails, the error is printed and null is returned.
                fis = new FileInputStream(imgPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;

            try {
                // read returns -1 only at end of file, so the loop stops there, and the whole file
                // is held in memory before encoding.
                while ((len = fis.read(buffer)) >= 0) {
                    out.write(buffer, 0, len);
                }
                // Base64.DEFAULT wraps output lines at 76 characters. For example, a 3000-byte
                // file gives 4000 Base64 characters plus line breaks.
                base64Code = new String(Base64.encode(out.toByteArray(),
                        Base64.DEFAULT));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after a successful read or a read error, so the streams are closed in both
                // cases.
                try {
                    fis.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64Code;
    }

    /**
     * 多张图片转化成base64字符串
     *
     * @param imgList
     * @return
     */
    public static List<String> getImageStr(List<String> imgList) {
        // The result has one entry per input path, in the same order, with null where a file could
        // not be read. imgList must be non-null, and an empty list gives an empty result.
        List<String> baseCodeList = new ArrayList<String>();
        for (String path : imgList) {
            String imgPath = path;
            String base64Code = null;
            FileInputStream fis = null;
            File file = new File(imgPath);
            if (file.exists()) {
                try {
                    fis = new FileInputStream(imgPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Adds null before continue so that positions in the result still line up with
                    // imgList.
                    baseCodeList.add(null);
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;

                try {
                    while ((len = fis.read(buffer)) >= 0) {
                        out.write(buffer, 0, len);
                    }
                    base64Code = new String(Base64.encode(out.toByteArray(),
                            Base64.DEFAULT));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fis.close();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            baseCodeList.add(base64Code);
        }
        return baseCodeList;
    }
}
