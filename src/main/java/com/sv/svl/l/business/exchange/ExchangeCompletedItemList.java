/*
 * Serializable data holder for one completed exchange entry, combining user display data, amounts
 * and comment details. Its fields are public and can be set one by one after the no-argument
 * constructor, or all together through the package-private constructor.
 */
package com.sv.svl.l.business.exchange;

import java.io.Serializable;

public class ExchangeCompletedItemList implements Serializable {

    public long exchangeNo;
    public String userProfileImage;
    public String userName;
    public String countryCode;
    public int gender;
    public long updateTimestamp;
    public float exchangedAmount;
    public float sumExchangedAmount;
    public String comment;
    public int exchangeCommentCnt;
    public long exchangeStatusNum;
    public long commentKeyNo;

    public ExchangeCompletedItemList() {
    }

    /**
     * Only code in this package can use this constructor; each argument is copied into the field
     * of the same name, in declaration order.
     */
    ExchangeCompletedItemList(long exchangeNo, String userProfileImage, String userName, String countryCode, int gender, long updateTimestamp, float exchangedAmount, float sumExchangedAmount, String comment, int exchangeCommentCnt, long exchangeStatusNum, long commentKeyNo) {
        this.exchangeNo = exchangeNo;
        this.userProfileImage = userProfileImage;
        this.userName = userName;
        this.countryCode = countryCode;
        this.gender = gender;
        this.updateTimestamp = updateTimestamp;
        this.exchangedAmount = exchangedAmount;
        this.sumExchangedAmount = sumExchangedAmount;
        this.comment = comment;
        this.exchangeCommentCnt = exchangeCommentCnt;
        this.exchangeStatusNum = exchangeStatusNum;
        this.commentKeyNo = commentKeyNo;
    }

}
