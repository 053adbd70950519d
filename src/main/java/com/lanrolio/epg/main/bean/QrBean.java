/*
 * Response body for the QR code request, which fastjson fills in MainModel: an error code plus a
 * nested Data object carrying the qrcode string.
 */
package com.lanrolio.epg.main.bean;

public class QrBean {
    private String errCode;
    private Data data;

    public void setErrCode(String errCode){
        this.errCode = errCode;
    }
    public String getErrCode(){
        return errCode;
    }
    public void setData(Data data){
        this.data = data;
    }
    public Data getData(){
        return data;
    }

    public class Data {
        private String qrcode;

        public void setQrcode(String qrcode){
            this.qrcode = qrcode;
        }
        public String getQrcode(){
            return qrcode;
        }

    }
}
