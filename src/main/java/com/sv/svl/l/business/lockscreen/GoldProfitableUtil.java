/*
 * Wraps six notice fields in a Parcelable record, GoldItem, which is the one member of
 * GoldProfitableUtil. writeToParcel flattens the fields, and the CREATOR rebuilds them through the
 * private Parcel constructor. Both must handle the same fields in the same order. The getters and
 * setters give plain access to each field.
 */
package com.sv.svl.l.business.lockscreen;

import android.os.Parcel;
import android.os.Parcelable;

public class GoldProfitableUtil
{
     /**
      * A non-static inner class, so every GoldItem belongs to an enclosing GoldProfitableUtil
      * instance.
      */
     private class GoldItem  implements Parcelable
     {
          /**
           * The Parcel framework calls createFromParcel to rebuild one item through the Parcel
           * constructor, and newArray to allocate an empty array of the requested size.
           */
          public final Creator CREATOR = new Creator()
          {
               @Override
               public GoldItem createFromParcel(Parcel source)
               {
                    return new GoldItem(source);
               }

               @Override
               public GoldItem[] newArray(int size)
               {
                    return new GoldItem[size];
               }
          };

          /**
           * The defaults are 0 and empty strings, so an item made with the no-argument constructor
           * has no null string fields.
           */
          private int noticeNo = 0;
          private int vorder = 0;
          private String noticeTitle = "";
          private String fileNm = "";
          private String rendUrl = "";
          private String rendingYn = "";

          private GoldItem()
          {
          }

          private GoldItem(Parcel in)
          {
               // Reads two ints and then four strings, mirroring writeToParcel exactly. Reordering
               // either side would shift values into the wrong fields.
               noticeNo = in.readInt();
               vorder = in.readInt();
               noticeTitle = in.readString();
               fileNm = in.readString();
               rendUrl = in.readString();
               rendingYn = in.readString();
          }

          @Override
          public int describeContents()
          {
               // Returns 0 because no file descriptors are written into the parcel.
               return 0;
          }

          @Override
          public void writeToParcel(Parcel dest, int flags)
          {
               // This order is the wire format that the Parcel constructor reads back. Any field
               // added here must be added there at the same position.
               dest.writeInt(noticeNo);
               dest.writeInt(vorder);
               dest.writeString(noticeTitle);
               dest.writeString(fileNm);
               dest.writeString(rendUrl);
               dest.writeString(rendingYn);
          }

          public int getNoticeNo()
          {
               return noticeNo;
          }

          public void setNoticeNo(int noticeNo)
          {
               this.noticeNo = noticeNo;
          }

          public int getVorder()
          {
               return vorder;
          }

          public void setVorder(int vorder)
          {
               this.vorder = vorder;
          }

          public String getNoticeTitle()
          {
               return noticeTitle;
          }

          public void setNoticeTitle(String noticeTitle)
          {
               this.noticeTitle = noticeTitle;
          }

          public String getFileNm()
          {
               return fileNm;
          }

          public void setFileNm(String fileNm)
          {
               this.fileNm = fileNm;
          }

          public String getRendUrl()
          {
               return rendUrl;
          }

          public void setRendUrl(String rendUrl)
          {
               this.rendUrl = rendUrl;
          }

          public String getRendingYn()
          {
               return rendingYn;
          }

          public void setRendingYn(String rendingYn)
          {
               this.rendingYn = rendingYn;
          }
     }
}
