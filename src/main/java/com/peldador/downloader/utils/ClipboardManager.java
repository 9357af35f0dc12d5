/*
 * Keeps a newest-first history of up to ten distinct non-empty texts, stored as a JSON array
 * string in SPUtils under "clipboard_key".
 */
package com.peldador.downloader.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sysazo.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class ClipboardManager {
    public static void clear(){
        SPUtils.clear("clipboard_key");
    }



    /**
     * Empty entries are skipped. Any exception while reading, for example from a missing or
     * unparseable value, is swallowed, and whatever was gathered so far is returned.
     */
    public static List<String> getClipboardList(){
        List<String> list=new ArrayList<>();
        try {
            JSONArray arr = JSON.parseArray(SPUtils.getString("clipboard_key"));
            for(int i=0;i<arr.size();i++){
                if(!TextUtils.isEmpty(arr.getString(i))) {
                    list.add(arr.getString(i));
                }
            }
        }catch (Exception e){
            e.toString();
        }
        return list;
    }
    public static void saveClipboardText(String text){
        if(!TextUtils.isEmpty(text)){
            List<String> list=getClipboardList();
            // Removing the text before inserting it moves a repeat to the front instead of
            // duplicating it: saving b into [a,b] gives [b,a].
            list.remove(text);
            list.add(0,text);
            // Keeps only the ten newest entries, dropping the oldest.
            if(list.size()>10){
                list=list.subList(0,10);
            }
            String json= JSON.toJSONString(list);
            SPUtils.put("clipboard_key",json);
        }
    }
}
