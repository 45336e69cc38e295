/*
 * Models one lock-screen reward entry as a reward type, an enabled/disabled status and a coin
 * amount. The constructor turns raw numeric codes into TYPE and STS constants by matching their NO
 * fields. The chaining setters let callers adjust an entry afterwards.
 */
package com.sv.svl.l.business.profit;

/**
 * 잠금보상 구조데이터
 */
public class ProfitableDT {

//  member: ---------------------------------------------------------------------
//  - Part. 1: 서비스 항목 설정

    /**
     * 잠금보상 서비스 타입
     */
    public enum TYPE {
        /**
         * NO is the numeric code that incoming values are matched against, so it must stay unique
         * across constants. ID is 0 for every constant, and only BONUS and INFINITY carry a
         * non-empty URL_PATH.
         */
        STEP      (201, 0, "" ),
        TIME      (202, 0, ""),
        SCHEDULE  (203, 0, ""),
        BONUS     (204, 0, "/cash/putUserCashBonusPopupMine"),
        MEDIA     (208, 0, ""),
        INVITE    (205, 0, ""),
        WISE      (209, 0, ""),
        INFINITY  (210, 0, "/cash/putUserCashInfinityMine"),
        ;
        public final int NO;
        public final int ID;
        public final String URL_PATH;
        TYPE(int no, int id, String url_path){
            this.NO = no;
            this.ID = id;
            this.URL_PATH = url_path;
        }
    }
    private TYPE type;
    public TYPE getType()       { return this.type; }
    /**
     * Setters return this so calls can be chained, e.g. new ProfitableDT(201, 1,
     * 0).setVankCoin(10).
     */
    public ProfitableDT setType(TYPE type)
    {
        this.type = type;
        return this;
    }
//  - Part. 1: End.
//  -----------------------------------------------------------------------------
//  - Part. 2: 잠금보상 사용가능 유무 상태 속성
    /**
     * 서비스 Action status
     */
    public enum STS {
        ENABLE(1),
        DISABLE(0);
        public final int  NO;
        STS(int no){this.NO = no;}
    }
    private STS sts;
    public STS getSts(){return this.sts;}
    public ProfitableDT setSts(STS sts)
    {
        this.sts = sts;
        return this;
    }
    /**
     * The status is set to DISABLE first, so an unknown code never leaves the previous status in
     * place: 1 gives ENABLE, while 0 or 7 gives DISABLE.
     */
    public ProfitableDT setSts(int no)
    {
        this.setSts(STS.DISABLE);
        for(STS _ps : STS.values()){ if(_ps.NO == no){ this.setSts(_ps); break; } }
        return this;
    }
//  - Part. 2: End.
//  -----------------------------------------------------------------------------
//  - Part. 3: 상품 재화정보 속성 (현재는 뱅크코인만 사용.
    /**
     * 재화속성.
      */
    private long vankCoin = 0;
    public long getVankCoin() {return this.vankCoin;}
    public ProfitableDT setVankCoin(long vankCoin)
    {
        this.vankCoin = vankCoin;
        return this;
    }
//  - Part. 3: End.
//  -----------------------------------------------------------------------------

//  init: -----------------------------------------------------------------------
    public ProfitableDT(int profit_no,int profit_sts, long coin)
    {
        // If profit_no matches no TYPE constant, type stays null, because no default is applied
        // here.
        for(TYPE _t : TYPE.values()){
            if(_t.NO == profit_no){
                this.setType(_t);
                break;
            }
        }
        // The same rule as setSts(int) applies: an unmatched status code such as 3 ends as
        // DISABLE.
        this.setSts(STS.DISABLE);
        for(STS _sts : STS.values()){
            if(_sts.NO == profit_sts){
                this.setSts(_sts);
                break;
            }
        }
        this.setVankCoin(coin);
    }

}// End.
