package com.lanrolio.epg.main.bean;

/**
 * Reply for the download config request: the audit flag inside data.
 */
public class ApkBean {
    private Data data;

    public void setData(Data data){
        this.data = data;
    }
    public Data getData(){
        return data;
    }

    public class Data {
        private boolean audit;

        public void setAudit(boolean audit){
            this.audit = audit;
        }
        public boolean isAudit(){
            return audit;
        }

    }
}
