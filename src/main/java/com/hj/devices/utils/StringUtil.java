/*
 * Works on a char array copy of the JSON text. From each `:"` it scans forward, keeps a quote
 * followed (after whitespace) by a comma or closing brace as the value's end, and replaces every
 * earlier quote with a right curly quote.
 */
package com.hj.devices.utils;

/**
 * 对json数据解析存在问题的特殊字符进行特殊处理
 */
public class StringUtil {
    /**
     * json字符串的值里有时含有半角双引号，导致解析出错。
     * 把值中间（后面不是 , 或 } 的）半角双引号替换成全角引号 ”。
     * 传入和返回的是 json 格式的 字符数据
     */
    public static String jsonString(String str){
        char[] jsons = str.toCharArray();
        int len = jsons.length;
        for (int i=0;i<len;i++){
            if (jsons[i]==':'&&jsons[i+1]=='\"'){
                for (int j=i+2;j<len;j++){
                    if (jsons[j]=='\"'){
                        // 遇到", 或 "}表示这个值已经到头了，不用再改下去
                        int k = j+1;
                        while (k<len-1&&Character.isWhitespace(jsons[k])){
                            k++;
                        }
                        // Example: in {"a":"x"y"} the quote after x is followed by y, so it
                        // becomes ”, while the quote before } ends the scan.
                        if (jsons[k]==','||jsons[k]=='}'){
                            break;
                        }else{
                            jsons[j] = '\u201d';
                        }
                    }
                }
            }
        }
        // 最后再转回字符串
        String sss = new String(jsons);
        return sss;
    }
}
