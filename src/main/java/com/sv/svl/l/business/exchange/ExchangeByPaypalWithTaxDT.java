/*
 * Serializable holder for a user's payout and tax details: names, payout account, phone, address,
 * ssn, coin amount, currency, and the signature and form links. Each setter stores its value as
 * given, without checks, and returns this, so calls can be chained, for example new
 * ExchangeByPaypalWithTaxDT().setEmail(e).setVank_coin(100). All fields are strings or primitives,
 * so an instance can be put whole into a Bundle or an Intent extra through Serializable.
 */
package com.sv.svl.l.business.exchange;

import java.io.Serializable;

public class ExchangeByPaypalWithTaxDT implements Serializable {

    /**
     * Plain strings; user_name and user_name_en are stored separately, and nothing here keeps them
     * consistent with each other.
     */
    private String user_name, user_name_en, paypal;

    private String country_code;
    /**
     * Held apart from country_code with its own getter and setter, so the two values can differ;
     * toString leaves this one out.
     */
    private String country_code_tax;

    private String country_no,
            mobile_no,
            zip_code,
            addr_1,
            ssn;
    /**
     * Stored as a long, and the setter accepts any value, including negatives.
     */
    private long vank_coin;
    private String currency_code;

    /**
     * Kept as an int rather than a boolean, and this class gives its values no meaning.
     */
    private int is_us;

    private String email,
            signature_url;

    /**
     * Numeric id held as an int; it stays 0 if it is never set.
     */
    private int user_paypal_no;

    /**
     * Links held as plain strings, not parsed or checked here.
     */
    private String w_9_url,
            w_8_ben_url;

    public String getEmail() {
        return email;
    }

    /**
     * Like every setter in this class, it returns this so several fields can be set in one chained
     * expression.
     */
    public ExchangeByPaypalWithTaxDT setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getUser_name() {
        return user_name;
    }

    public ExchangeByPaypalWithTaxDT setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public String getUser_name_en() {
        return user_name_en;
    }

    public ExchangeByPaypalWithTaxDT setUser_name_en(String user_name_en) {
        this.user_name_en = user_name_en;
        return this;
    }

    public String getPaypal() {
        return paypal;
    }

    public ExchangeByPaypalWithTaxDT setPaypal(String paypal) {
        this.paypal = paypal;
        return this;
    }

    public String getCountry_no() {
        return country_no;
    }

    public ExchangeByPaypalWithTaxDT setCountry_no(String country_no) {
        this.country_no = country_no;
        return this;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public ExchangeByPaypalWithTaxDT setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
        return this;
    }

    public String getCountry_code() {
        return country_code;
    }

    public ExchangeByPaypalWithTaxDT setCountry_code(String country_code) {
        this.country_code = country_code;
        return this;
    }

    public String getCountry_code_tax() {
        return country_code_tax;
    }

    public ExchangeByPaypalWithTaxDT setCountry_code_tax(String country_code_tax) {
        this.country_code_tax = country_code_tax;
        return this;
    }

    public long getVank_coin() {
        return vank_coin;
    }

    public ExchangeByPaypalWithTaxDT setVank_coin(long vank_coin) {
        this.vank_coin = vank_coin;
        return this;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public ExchangeByPaypalWithTaxDT setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
        return this;
    }

    public int getIs_us() {
        return is_us;
    }

    public ExchangeByPaypalWithTaxDT setIs_us(int is_us) {
        this.is_us = is_us;
        return this;
    }

    public String getZip_code() {
        return zip_code;
    }

    public ExchangeByPaypalWithTaxDT setZip_code(String zip_code) {
        this.zip_code = zip_code;
        return this;
    }

    public String getAddr_1() {
        return addr_1;
    }

    public ExchangeByPaypalWithTaxDT setAddr_1(String addr_1) {
        this.addr_1 = addr_1;
        return this;
    }

    public String getSsn() {
        return ssn;
    }

    public ExchangeByPaypalWithTaxDT setSsn(String ssn) {
        this.ssn = ssn;
        return this;
    }

    public String getSignature_url() {
        return signature_url;
    }

    public ExchangeByPaypalWithTaxDT setSignature_url(String signature_url) {
        this.signature_url = signature_url;
        return this;
    }

    public int getUser_paypal_no() {
        return user_paypal_no;
    }

    public ExchangeByPaypalWithTaxDT setUser_paypal_no(int user_paypal_no) {
        this.user_paypal_no = user_paypal_no;
        return this;
    }

    public String getW_9_url() {
        return w_9_url;
    }

    public ExchangeByPaypalWithTaxDT setW_9_url(String w_9_url) {
        this.w_9_url = w_9_url;
        return this;
    }

    public String getW_8_ben_url() {
        return w_8_ben_url;
    }

    public ExchangeByPaypalWithTaxDT setW_8_ben_url(String w_8_ben_url) {
        this.w_8_ben_url = w_8_ben_url;
        return this;
    }

    @Override
    public String toString() {
        // Starts from Object's toString, which gives the class name and hash, then lists the
        // fields in a fixed order as ", name : value". Unset strings print as null and unset
        // numbers as 0.
        return super.toString() + ", email : " + email
                + ", user_name : " + user_name
                + ", user_name_en : " + user_name_en
                + ", paypal : " + paypal
                + ", country_no : " + country_no
                + ", mobile_no : " + mobile_no
                + ", country_code : " + country_code
                + ", vank_coin : " + vank_coin
                + ", currency_code : " + currency_code
                + ", is_us : " + is_us
                + ", zip_code : " + zip_code
                + ", addr_1 : " + addr_1
                + ", ssn : " + ssn
                + ", signature_url : " + signature_url
                + ", user_paypal_no : " + user_paypal_no
                + ", w_9_url : " + w_9_url
                + ", w_8_ben_url : " + w_8_ben_url;
    }
}
