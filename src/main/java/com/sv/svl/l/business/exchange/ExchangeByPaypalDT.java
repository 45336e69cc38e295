/*
 * Holds every value of one PayPal exchange as plain fields, so that a single Serializable object
 * can travel between the steps. Each setter returns the object itself, so a step can fill several
 * fields in one chained expression; each getter simply returns its field. Nothing is checked or
 * derived here: numbers stay 0, booleans false and strings null until a step sets them. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and a change to the
 * fields makes instances serialized before the change unreadable.
 */
package com.sv.svl.l.business.exchange;

import java.io.Serializable;

/**
 * Carrier of one PayPal exchange request through Step1 to Step5 and the tax steps: the getUserCash
 * answer (Step1), the coins to exchange (Step3), the payee data (Step4) and the first request's
 * answer (Step5).
 */
public class ExchangeByPaypalDT implements Serializable {

    /**
     * Kept exactly as the step passed it. This class neither validates nor normalises it.
     */
    private String country_code;

    /**
     * The coin counts are longs, so values above Integer.MAX_VALUE still fit. Of these fields only
     * min_dollor is a double and can hold a fractional value.
     */
    private long my_vank_coin;
    private long min_ec;
    private double min_dollor;
    /**
     * Follows the JavaBean boolean pattern, so its getter is isIs_tax rather than getIs_tax.
     */
    private boolean is_tax;

    private String w_9_url,
            w_8_ben_url,
            refund_policy_url;

    /**
     * The us and user groups have the same four parts: a price as a double, a currency code, a day
     * as a long and a symbol. toString prints each group in the order price, code, symbol, day.
     */
    private double currency_value_us_price_vc;
    private String currency_value_us_currency_code;
    private long currency_value_us_currency_day;
    private String currency_value_us_currency_symbol;

    private double currency_value_user_price_vc;
    private String currency_value_user_currency_code;
    private long currency_value_user_currency_day;
    private String currency_value_user_currency_symbol;

    /**
     * Separate from my_vank_coin: setting one leaves the other untouched, and nothing here
     * compares them.
     */
    private long vank_coin;

    /**
     * These are strings, so any leading zeros or plus sign in country_no and mobile_no survive as
     * entered.
     */
    private String email,
            user_name,
            paypal,
            country_no,
            mobile_no,
            currency_code;

    /**
     * An int, because Step5 passes it on as the "pk_value" extra that the password step reads with
     * getIntExtra.
     */
    private int user_paypal_no;

    public String getCountry_code() {
        return country_code;
    }

    /**
     * Returning this lets a step write, for example, new
     * ExchangeByPaypalDT().setCountry_code(code).setMy_vank_coin(coins) as one expression.
     */
    public ExchangeByPaypalDT setCountry_code(String country_code) {
        this.country_code = country_code;
        return this;
    }

    public long getMy_vank_coin() {
        return my_vank_coin;
    }

    /**
     * Any long is accepted, including 0 or a negative value. Nothing here compares it with min_ec.
     */
    public ExchangeByPaypalDT setMy_vank_coin(long my_vank_coin) {
        this.my_vank_coin = my_vank_coin;
        return this;
    }

    public long getMin_ec() {
        return min_ec;
    }

    public ExchangeByPaypalDT setMin_ec(long min_ec) {
        this.min_ec = min_ec;
        return this;
    }

    public double getMin_dollor() {
        return min_dollor;
    }

    public ExchangeByPaypalDT setMin_dollor(double min_dollor) {
        this.min_dollor = min_dollor;
        return this;
    }

    public boolean isIs_tax() {
        return is_tax;
    }

    public ExchangeByPaypalDT setIs_tax(boolean is_tax) {
        this.is_tax = is_tax;
        return this;
    }

    public String getW_9_url() {
        return w_9_url;
    }

    public ExchangeByPaypalDT setW_9_url(String w_9_url) {
        this.w_9_url = w_9_url;
        return this;
    }

    public String getW_8_ben_url() {
        return w_8_ben_url;
    }

    public ExchangeByPaypalDT setW_8_ben_url(String w_8_ben_url) {
        this.w_8_ben_url = w_8_ben_url;
        return this;
    }

    public String getRefund_policy_url() {
        return refund_policy_url;
    }

    public ExchangeByPaypalDT setRefund_policy_url(String refund_policy_url) {
        this.refund_policy_url = refund_policy_url;
        return this;
    }

    public double getCurrency_value_us_price_vc() {
        return currency_value_us_price_vc;
    }

    public ExchangeByPaypalDT setCurrency_value_us_price_vc(double currency_value_us_price_vc) {
        this.currency_value_us_price_vc = currency_value_us_price_vc;
        return this;
    }

    public String getCurrency_value_us_currency_code() {
        return currency_value_us_currency_code;
    }

    public ExchangeByPaypalDT setCurrency_value_us_currency_code(String currency_value_us_currency_code) {
        this.currency_value_us_currency_code = currency_value_us_currency_code;
        return this;
    }

    public ExchangeByPaypalDT setCurrency_value_us_currency_day(long currency_value_us_currency_day) {
        this.currency_value_us_currency_day = currency_value_us_currency_day;
        return this;
    }

    public ExchangeByPaypalDT setCurrency_value_us_currency_symbol(String currency_value_us_currency_symbol) {
        this.currency_value_us_currency_symbol = currency_value_us_currency_symbol;
        return this;
    }

    public double getCurrency_value_user_price_vc() {
        return currency_value_user_price_vc;
    }

    public ExchangeByPaypalDT setCurrency_value_user_price_vc(double currency_value_user_price_vc) {
        this.currency_value_user_price_vc = currency_value_user_price_vc;
        return this;
    }

    public String getCurrency_value_user_currency_code() {
        return currency_value_user_currency_code;
    }

    public ExchangeByPaypalDT setCurrency_value_user_currency_code(String currency_value_user_currency_code) {
        this.currency_value_user_currency_code = currency_value_user_currency_code;
        return this;
    }

    public ExchangeByPaypalDT setCurrency_value_user_currency_day(long currency_value_user_currency_day) {
        this.currency_value_user_currency_day = currency_value_user_currency_day;
        return this;
    }

    public ExchangeByPaypalDT setCurrency_value_user_currency_symbol(String currency_value_user_currency_symbol) {
        this.currency_value_user_currency_symbol = currency_value_user_currency_symbol;
        return this;
    }

    public long getVank_coin() {
        return vank_coin;
    }

    public ExchangeByPaypalDT setVank_coin(long vank_coin) {
        this.vank_coin = vank_coin;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public ExchangeByPaypalDT setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getUser_name() {
        return user_name;
    }

    public ExchangeByPaypalDT setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public String getPaypal() {
        return paypal;
    }

    public ExchangeByPaypalDT setPaypal(String paypal) {
        this.paypal = paypal;
        return this;
    }

    public String getCountry_no() {
        return country_no;
    }

    public ExchangeByPaypalDT setCountry_no(String country_no) {
        this.country_no = country_no;
        return this;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public ExchangeByPaypalDT setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
        return this;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public ExchangeByPaypalDT setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
        return this;
    }

    public int getUser_paypal_no() {
        return user_paypal_no;
    }

    public ExchangeByPaypalDT setUser_paypal_no(int user_paypal_no) {
        this.user_paypal_no = user_paypal_no;
        return this;
    }

    @Override
    public String toString() {
        // super.toString() puts the class name and identity hash first, so two dumps show whether
        // they come from the same instance. Every field, including the payee's email and phone,
        // follows as "name : value".
        return super.toString() + ", country_code : " + country_code
                + ", my_vank_coin : " + my_vank_coin
                + ", min_ec : " + min_ec
                + ", min_dollor : " + min_dollor
                + ", is_tax : " + is_tax
                + ", w_9_url : " + w_9_url
                + ", w_8_ben_url : " + w_8_ben_url
                + ", refund_policy_url : " + refund_policy_url
                + ", us : " + currency_value_us_price_vc + " " + currency_value_us_currency_code
                + " " + currency_value_us_currency_symbol + " " + currency_value_us_currency_day
                + ", user : " + currency_value_user_price_vc + " " + currency_value_user_currency_code
                + " " + currency_value_user_currency_symbol + " " + currency_value_user_currency_day
                + ", vank_coin : " + vank_coin
                + ", email : " + email
                + ", user_name : " + user_name
                + ", paypal : " + paypal
                + ", country_no : " + country_no
                + ", mobile_no : " + mobile_no
                + ", currency_code : " + currency_code
                + ", user_paypal_no : " + user_paypal_no;
    }
}
