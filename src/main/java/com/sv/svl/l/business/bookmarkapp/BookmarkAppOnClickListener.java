package com.sv.svl.l.business.bookmarkapp;

import com.sv.svl.l.appcommon.dt.AppListDT;

/**
 * 북마크 앱 클릭 리스너
 */
public interface BookmarkAppOnClickListener {

    /**
     * 북마크 추가
     * @param appListDT
     */
    public void onAddClick(AppListDT appListDT);

    /**
     * 북마크 삭제
     * @param pos
     * @param appPackge
     */
    public void onRemoveClick(int pos, String appPackge);

    /**
     * 북마크값 클릭
     * @param appPackge
     * @param pos
     */
    public void onClick(String appPackge, int pos);

    /**
     * 북마크값 이동
     * @param fromPosition
     * @param fromAppPackge
     * @param toPosition
     * @param toAppPackge
     */
    public void onMoveItem(int fromPosition, String fromAppPackge, int toPosition, String toAppPackge);

    /**
     * 북마크값 변경
     * @param fromPosition
     * @param fromAppPackge
     * @param toPosition
     * @param toAppPackge
     */
    public void onSwapItem(int fromPosition, String fromAppPackge, int toPosition, String toAppPackge);
}
