/*
 * A serializable value holder for one record of fourteen fields, filled either through the setters
 * after the empty constructor or in a single pass from a Gson JsonObject whose keys are exactly
 * the field names. The getters and setters only read and write the fields, with no checks or
 * conversions, and toString lists every field for logging.
 */
package com.sv.svl.l.business.exchange;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class ExchangedByPaypalDT implements Serializable {

	private long user_paypal_no;
	/** 뱅크코인 */
	private long vank_coin;
	/** 달러 */
	private double amount;
	private String currency_code;
	private String currency_symbol;
	/** 환율*달러 결과금액 */
	private double currency_amount;
	/** 신청때 시각 */
	private long insert_timestamp;
	private int sts;
	private String email;
	/** 유저이름 */
	private String user_name;
	/** 페이팔계정 */
	private String paypal;

	/** 국가번호 (숫자) */
	private String country_no;
	/** 핸드폰번호 */
	private String mobile_no;
	/** ISO 3166 국가코드 */
	private String country_code;


	/**
	 * Leaves every field at its Java default, 0 or 0.0 for numbers and null for strings, so
	 * callers must fill what they need through the setters.
	 */
	public ExchangedByPaypalDT() {

	}

	/**
	 * Copies each field from the key of the same name, so all fourteen keys must be present:
	 * JsonObject.get returns null for a missing key and the following getAs call then throws, as
	 * it also does on a JSON null, and no object reaches the caller. Numbers use Gson's lenient
	 * conversion, so a string value such as "5" for sts still yields 5.
	 */
	public ExchangedByPaypalDT(JsonObject odt) {

		user_paypal_no = odt.get("user_paypal_no").getAsLong();
		vank_coin = odt.get("vank_coin").getAsLong();
		amount = odt.get("amount").getAsDouble();
		currency_code = odt.get("currency_code").getAsString();
		currency_symbol = odt.get("currency_symbol").getAsString();
		currency_amount = odt.get("currency_amount").getAsDouble();
		insert_timestamp = odt.get("insert_timestamp").getAsLong();
		sts = odt.get("sts").getAsInt();
		email = odt.get("email").getAsString();
		user_name = odt.get("user_name").getAsString();
		paypal = odt.get("paypal").getAsString();
		// country_no is read as text, so a numeric JSON value such as 82 is kept as the string
		// "82".
		country_no = odt.get("country_no").getAsString();
		mobile_no = odt.get("mobile_no").getAsString();
		country_code = odt.get("country_code").getAsString();

	}


	public long getUser_paypal_no() {
		return user_paypal_no;
	}

	public void setUser_paypal_no(long user_paypal_no) {
		this.user_paypal_no = user_paypal_no;
	}

	public long getVank_coin() {
		return vank_coin;
	}

	public void setVank_coin(long vank_coin) {
		this.vank_coin = vank_coin;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCurrency_code() {
		return currency_code;
	}

	public void setCurrency_code(String currency_code) {
		this.currency_code = currency_code;
	}

	public String getCurrency_symbol() {
		return currency_symbol;
	}

	public void setCurrency_symbol(String currency_symbol) {
		this.currency_symbol = currency_symbol;
	}

	public double getCurrency_amount() {
		return currency_amount;
	}

	public void setCurrency_amount(double currency_amount) {
		this.currency_amount = currency_amount;
	}

	public long getInsert_timestamp() {
		return insert_timestamp;
	}

	public void setInsert_timestamp(long insert_timestamp) {
		this.insert_timestamp = insert_timestamp;
	}

	public int getSts() {
		return sts;
	}

	public void setSts(int sts) {
		this.sts = sts;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPaypal() {
		return paypal;
	}

	public void setPaypal(String paypal) {
		this.paypal = paypal;
	}

	public String getCountry_no() {
		return country_no;
	}

	public void setCountry_no(String country_no) {
		this.country_no = country_no;
	}

	public String getMobile_no() {
		return mobile_no;
	}

	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	public String getCountry_code() {
		return country_code;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	@Override
	public String toString() {
		// Starts with Object's class name and hash, then appends every field as name : value; null
		// strings print as null rather than failing.
		return  super.toString() + " user_paypal_no : " + user_paypal_no
				+ ", vank_coin : " + vank_coin
				+ ", amount : " + amount
				+ ", currency_code : " + currency_code
				+ ", currency_symbol : " + currency_symbol
				+ ", currency_amount : " + currency_amount
				+ ", insert_timestamp : " + insert_timestamp
				+ ", sts : " + sts
				+ ", email : " + email
				+ ", user_name : " + user_name
				+ ", paypal : " + paypal
				+ ", country_no : " + country_no
				+ ", mobile_no : " + mobile_no
				+ ", country_code : " + country_code;
	}


}
