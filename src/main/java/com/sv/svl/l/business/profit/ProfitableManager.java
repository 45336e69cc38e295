/*
 * Keeps one process-wide SparseArray of reward entries and answers whether any of them is
 * currently usable. The array is created on first access and filled elsewhere. clear only switches
 * entries to DISABLE and keeps them in place. The BONUS check looks up the entry stored under key
 * 204 (BONUS.NO), so it relies on entries being keyed by their type code.
 */
package com.sv.svl.l.business.profit;

import android.util.SparseArray;

public class ProfitableManager {
    /**
     * 사용가능한 잠금보상 관리자 모델
     */
    private static SparseArray<ProfitableDT> profitableSparseArray;
    public static SparseArray<ProfitableDT> getList()
    {
        if(ProfitableManager.profitableSparseArray == null) ProfitableManager.profitableSparseArray = new SparseArray<>();
        return ProfitableManager.profitableSparseArray;
    }
    public static void clear()
    {
        // Entries are kept, not removed; the int overload maps DISABLE.NO (0) back to DISABLE.
        for(int i=0; i < ProfitableManager.getList().size(); i++){
            ProfitableDT _item = ProfitableManager.getList().valueAt(i);
            _item.setSts(ProfitableDT.STS.DISABLE.NO);
        }
    }
    public static boolean hasProfitableItem()
    {
        boolean hasProfit = false;
        for(int i=0; i < ProfitableManager.getList().size(); i++){
            ProfitableDT _ad = ProfitableManager.getList().valueAt(i);
            // An entry counts when it is ENABLE and one of these holds: its type is STEP,
            // SCHEDULE, MEDIA, INVITE or WISE; it is INFINITY with coin above 0; or it is BONUS
            // and the entry at key 204 has coin above 0. TIME never counts. Example: a single
            // enabled INFINITY entry with 0 coin gives false.
            if(     ProfitableDT.STS.ENABLE.NO == _ad.getSts().NO
                            &&(
                            ProfitableDT.TYPE.STEP.NO == _ad.getType().NO
                                    || (ProfitableDT.TYPE.INFINITY.NO == _ad.getType().NO && 0 < _ad.getVankCoin())
                                    || ProfitableDT.TYPE.SCHEDULE.NO == _ad.getType().NO
                                    || ProfitableDT.TYPE.MEDIA.NO == _ad.getType().NO
                                    || ProfitableDT.TYPE.INVITE.NO == _ad.getType().NO
                                    || ProfitableDT.TYPE.WISE.NO == _ad.getType().NO
                                    || (ProfitableDT.TYPE.BONUS.NO == _ad.getType().NO && ProfitableManager.getList().get(_ad.getType().NO) != null && 0 < ProfitableManager.getList().get(_ad.getType().NO).getVankCoin())
            )
            ){
                // The scan stops at the first matching entry.
                hasProfit = true; break;
            }
        }
        return hasProfit;
    }

    /**
     * 타입시간을 제외한판별
     * @return false: 사용불가, true: 사용가능.
     */
    public static boolean hasProfitableItem_withoutTimeProfit()
    {
        boolean hasProfit = false;
        for(int i=0; i < ProfitableManager.getList().size(); i++){
            ProfitableDT _ad = ProfitableManager.getList().valueAt(i);
            // This is the same test as hasProfitableItem, except that INFINITY entries are not
            // counted. An enabled INFINITY entry with 50 coin makes hasProfitableItem true but
            // this method false.
            if(     ProfitableDT.STS.ENABLE.NO == _ad.getSts().NO
                    &&( ProfitableDT.TYPE.STEP.NO      == _ad.getType().NO
                    ||  ProfitableDT.TYPE.SCHEDULE.NO  == _ad.getType().NO
                    ||  ProfitableDT.TYPE.MEDIA.NO     == _ad.getType().NO
                    ||  ProfitableDT.TYPE.INVITE.NO    == _ad.getType().NO
                    ||  ProfitableDT.TYPE.WISE.NO      == _ad.getType().NO
                    ||  (ProfitableDT.TYPE.BONUS.NO == _ad.getType().NO && ProfitableManager.getList().get(_ad.getType().NO) != null && 0 < ProfitableManager.getList().get(_ad.getType().NO).getVankCoin() )
                    )){ hasProfit = true; break; }
        }
        return hasProfit;
    }

}// End.
