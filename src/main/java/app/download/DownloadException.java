/*
 * Checked error carrying a numeric code and text; getMessage joins them, e.g. code 5 and "timeout"
 * give "errCode=5,msg=timeout".
 */
package app.download;

import lib.text.format.util.StringUtils;

public class DownloadException extends Throwable {
    public int code;
    public String msg;

    public DownloadException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return StringUtils.builder("errCode=").append(this.code).append(",").append("msg=").append(this.msg).toString();
    }
}
