/*
 * A Realm entity holding one record keyed by a timestamp. It stores a count, several stage and
 * amount integers, ten numbered amount slots, item details and a status string. Every accessor is
 * a plain getter or setter with no checks or derived values, so any rules between fields must be
 * kept by the callers.
 */
package com.sv.svl.l.appcommon.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmStepLamps extends RealmObject {

	/**
	 * The primary key, so at most one row can exist for each stepTimestamp.
	 */
	@PrimaryKey
	private long stepTimestamp;
	/**
	 * Integer fields left unset read as 0, not null.
	 */
	private int stepCnt;
	private int amountMin;
	private int amountGet;
	private int getStage;
	private int maxStage;
	/**
	 * The ten slots are separate columns rather than a list, so adding an eleventh needs a new
	 * field, its accessors and a schema migration.
	 */
	private int amount_1;
	private int amount_2;
	private int amount_3;
	private int amount_4;
	private int amount_5;
	private int amount_6;
	private int amount_7;
	private int amount_8;
	private int amount_9;
	private int amount_10;
	/**
	 * Stored as a free-form string; no allowed values are enforced here.
	 */
	private String itemYn;
	private int itemStage;
	private int itemListNo;
	private String itemImagePath;
	private String itemName; // 아이템 명
	/**
	 * Kept as text, so no date format is checked or parsed.
	 */
	private String insertDt; // 데이터생성일시
	private String sts;

	/**
	 * Realm needs a public no-argument constructor to create instances.
	 */
	public RealmStepLamps() {
	}

	public long getStepTimestamp() {
		return stepTimestamp;
	}

	/**
	 * Realm rejects changing the primary key of an object it already manages, so set this before
	 * the first save.
	 */
	public void setStepTimestamp(long stepTimestamp) {
		this.stepTimestamp = stepTimestamp;
	}

	public int getStepCnt() {
		return stepCnt;
	}

	public void setStepCnt(int stepCnt) {
		this.stepCnt = stepCnt;
	}

	public int getAmountMin() {
		return amountMin;
	}

	public void setAmountMin(int amountMin) {
		this.amountMin = amountMin;
	}

	public int getAmountGet() {
		return amountGet;
	}

	public void setAmountGet(int amountGet) {
		this.amountGet = amountGet;
	}

	public int getGetStage() {
		return getStage;
	}

	public void setGetStage(int getStage) {
		this.getStage = getStage;
	}

	public int getMaxStage() {
		return maxStage;
	}

	public void setMaxStage(int maxStage) {
		this.maxStage = maxStage;
	}

	public int getAmount_1() {
		return amount_1;
	}

	public void setAmount_1(int amount_1) {
		this.amount_1 = amount_1;
	}

	public int getAmount_2() {
		return amount_2;
	}

	public void setAmount_2(int amount_2) {
		this.amount_2 = amount_2;
	}

	public int getAmount_3() {
		return amount_3;
	}

	public void setAmount_3(int amount_3) {
		this.amount_3 = amount_3;
	}

	public int getAmount_4() {
		return amount_4;
	}

	public void setAmount_4(int amount_4) {
		this.amount_4 = amount_4;
	}

	public int getAmount_5() {
		return amount_5;
	}

	public void setAmount_5(int amount_5) {
		this.amount_5 = amount_5;
	}

	public int getAmount_6() {
		return amount_6;
	}

	public void setAmount_6(int amount_6) {
		this.amount_6 = amount_6;
	}

	public int getAmount_7() {
		return amount_7;
	}

	public void setAmount_7(int amount_7) {
		this.amount_7 = amount_7;
	}

	public int getAmount_8() {
		return amount_8;
	}

	public void setAmount_8(int amount_8) {
		this.amount_8 = amount_8;
	}

	public int getAmount_9() {
		return amount_9;
	}

	public void setAmount_9(int amount_9) {
		this.amount_9 = amount_9;
	}

	public int getAmount_10() {
		return amount_10;
	}

	public void setAmount_10(int amount_10) {
		this.amount_10 = amount_10;
	}

	public String getItemYn() {
		return itemYn;
	}

	public void setItemYn(String itemYn) {
		this.itemYn = itemYn;
	}

	public int getItemStage() {
		return itemStage;
	}

	public void setItemStage(int itemStage) {
		this.itemStage = itemStage;
	}

	public int getItemListNo() {
		return itemListNo;
	}

	public void setItemListNo(int itemListNo) {
		this.itemListNo = itemListNo;
	}

	public String getItemImagePath() {
		return itemImagePath;
	}

	public void setItemImagePath(String itemImagePath) {
		this.itemImagePath = itemImagePath;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getInsertDt() {
		return insertDt;
	}

	public void setInsertDt(String insertDt) {
		this.insertDt = insertDt;
	}

	/**
	 * Like every string field here, this is null until it is set.
	 */
	public String getSts() {
		return sts;
	}

	public void setSts(String sts) {
		this.sts = sts;
	}
}
