/*
 * Turns the update-check JSON response into an ApkUpdateInfo for the update engine, and returns
 * null for any response that does not describe an available update.
 */
package com.lanrolio.epg.update;

import com.dianshijia.update.IParser;
import com.dianshijia.update.UpdateInfo;
import com.lanrolio.epg.utils.StringUtil;

import org.json.JSONObject;

public class ApkUpdateParser implements IParser {
    public ApkUpdateParser() {
    }

    @Override
    public UpdateInfo parse(String jsonResult) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // getInt throws when errcode is missing, and the catch turns that into null. A nonzero
            // errcode falls through to the final null.
            int errCode = jsonObject.getInt("errcode");
            if (errCode == 0) {
                // Only the first action's data object is read. An empty or missing actions array
                // throws and yields null.
                JSONObject dataJsonObject = jsonObject.getJSONArray("actions").getJSONObject(0).getJSONObject("data");
                ApkUpdateInfo info = new ApkUpdateInfo();
                // A non-blank msg field means there is no update. Any result that gets past this
                // point is marked as having an update, whatever version it carries.
                if (!StringUtil.isBlank(dataJsonObject.optString("msg"))) {
                    return null;
                }
                info.setMessage(dataJsonObject.optString("message"));
                info.setUrl(dataJsonObject.optString("url"));
                info.setFileSize(dataJsonObject.optLong("fileSize"));
                info.setFileMd5(dataJsonObject.optString("fileMd5"));
                info.setVersion(dataJsonObject.optString("version"));
                info.setVersionCode(dataJsonObject.optInt("versionCode"));
                info.setHasUpdate(true);
                info.setForceUpdate(dataJsonObject.optBoolean("forceUpdate"));
                return info;
            }
        } catch (Exception exception) {
           exception.printStackTrace();
            return null;
        }
        return null;
    }
}
