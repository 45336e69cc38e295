/*
 * Binds one comment row (ExchangeCompletedCommentReplyDT) into a CommentViewHolder, filling in the
 * profile image, user name, comment text, date, good/bad counts and the reply area. The
 * six-argument setView does the full bind and calls setView_comment and setView_goodBad, which can
 * also be called alone to refresh just those parts. The good, bad, reply, more and
 * reply-description views each get the row as their tag, so one shared click listener can tell
 * which row was touched. The Calendar passed in is shared scratch state and is overwritten for
 * every row. All entry points are static synchronized, so binds run one at a time on the class
 * lock.
 */
package com.sv.svl.l.business.exchange;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.color.COLOR;
import com.sv.svl.l.appbase.stringresource.SRMapper;

import java.util.Calendar;

 class ExchangeCompletedCommentViewFactory {

     /**
      * Delegates with isfullText false, so the comment starts collapsed unless the row's own
      * full-comment flag is already set.
      */
     static synchronized void setView(
                                            ExchangeCompletedCommentReplyViewHolder.CommentViewHolder viewHolder,
                                            ExchangeCompletedCommentReplyDT mRow,
                                            Calendar smart_dateTime,
                                            View.OnClickListener onClickListener,
                                            long profileModifiedTimeInMillisec) {
        setView(viewHolder, mRow, smart_dateTime, onClickListener, false, profileModifiedTimeInMillisec);
    }

     static synchronized void setView(
                                            ExchangeCompletedCommentReplyViewHolder.CommentViewHolder viewHolder,
                                            ExchangeCompletedCommentReplyDT mRow,
                                            Calendar smart_dateTime,
                                            View.OnClickListener onClickListener,
                                            boolean isfullText,
                                            long profileModifiedTimeInMillisec) {
        // The item view's context is used both for the Glide request and for the string lookup
        // below.
        Context context = viewHolder.itemView.getContext();

        /*로그인 유저의 프로필 이미지를 표시할때가 아닌경우 - 이미지 URL을 이용해 이미지를 가져와서 표시해주세요.*/
        if (mRow.isMy_comment()) { /*자신의 ID인 경우*/
            ((AppbaseActivity) getActivity(viewHolder.ecci_iv_profile.getContext())).setProfileImage(viewHolder.ecci_iv_profile, R.drawable.profile_ic_160, R.drawable.profile_ic_160);
        } else {
           if (null != viewHolder.ecci_iv_profile){
               // Loads the profile URL cropped to a circle, using the default drawable as both
               // placeholder and error image. The MediaStoreSignature built from
               // profileModifiedTimeInMillisec becomes part of the cache key, so passing a new
               // time forces a reload instead of reusing the cached image.
               Glide.with(context).load(mRow.getProfile()).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.profile_ic_160).error(R.drawable.profile_ic_160).signature(new MediaStoreSignature("image/jpeg", profileModifiedTimeInMillisec, 0))).into(viewHolder.ecci_iv_profile);
            }
        }

        /* 유저 이름 */
        viewHolder.ecci_tv_user_name.setText(mRow.getUser_name());

        /* 댓글 */
        setView_comment(viewHolder, mRow, isfullText);

        /* 댓글 날짜 포맷*/
        smart_dateTime.setTimeInMillis(mRow.getInsert_timestamp());
        // The caller's Calendar is mutated here, so after the bind it holds this row's insert
        // time.
        viewHolder.ecci_tv_date.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, smart_dateTime.getTimeInMillis()));

        /* 좋아요 Count*/
        viewHolder.ecci_ll_good.setTag(mRow);  /* recycler의 adaptor의 onClickListener로 이벤트를 전달하기위한 tag 생성 */
        // The listener reads the row back from the tag set just above, so the tag must be set
        // before any click can arrive.
        viewHolder.ecci_ll_good.setOnClickListener(onClickListener);
        viewHolder.ecci_ll_bad.setTag(mRow);
        viewHolder.ecci_ll_bad.setOnClickListener(onClickListener);
        // Counts and icons are set after the tags so that a rebind on the same holder refreshes
        // both together.
        setView_goodBad(viewHolder, mRow);

        /* 답글 Count */
        long reply_cnt = mRow.getReply_cnt();
        viewHolder.ecci_ll_reply.setTag(mRow);  /* recycler의 adaptor의 onClickListener로 이벤트를 전달하기위한 tag 생성 */
        viewHolder.ecci_ll_reply.setOnClickListener(onClickListener);
        viewHolder.ecci_tv_reply_count.setText(String.valueOf(LocalizeNumber.withFormat(reply_cnt)));

        if (1 == mRow.getReply_sts()) { /* 답글을 남겼여부 true/false */
            viewHolder.ecci_iv_reply_icon.setBackgroundResource(R.drawable.ic_comment);
        } else {
            viewHolder.ecci_iv_reply_icon.setBackgroundResource(R.drawable.ic_comment);
        }

        viewHolder.ecci_ll_more.setTag(mRow);
        viewHolder.ecci_ll_more.setOnClickListener(onClickListener);

        // 답글 Hidden condition
        if (0 >= reply_cnt) { /*답글이 없는 경우*/
            // With no replies, the reply button is shown only for a non-empty comment. A null or
            // "" comment hides it, but a whitespace-only comment still counts as present.
            viewHolder.ecci_tv_reply_desc.setVisibility(View.GONE);


            if (null != mRow.getComment() && !"".equals(mRow.getComment())) {
                viewHolder.ecci_ll_reply.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ecci_ll_reply.setVisibility(View.GONE);
            }

        } else { /*답글이 있는 경우 - 답글 Desc 표시*/
            viewHolder.ecci_tv_reply_desc.setVisibility(View.VISIBLE);

            viewHolder.ecci_tv_reply_desc.setTag(mRow);
            // The description gets the same row tag and listener as the reply button, so both open
            // the same handling.
            viewHolder.ecci_tv_reply_desc.setOnClickListener(onClickListener);

            /* desc 문자열 포맷 */
            String replyDesc = SRMapper.instance.getStringValue(context, R.string.STAB0441);
            // The localized template may hold a "_value_" placeholder, and only its first
            // occurrence is replaced. Without it, the count is appended after one space. For
            // example, reply_cnt 3 gives the template text with "3" in place of "_value_", or the
            // template text followed by " 3".
            if (replyDesc.contains("_value_")) {
                replyDesc = replyDesc.replaceFirst("_value_", "" + LocalizeNumber.withFormat(reply_cnt));
            } else {
                replyDesc += " " + LocalizeNumber.withFormat(reply_cnt);
            }
            viewHolder.ecci_tv_reply_desc.setText(replyDesc);
        }
    }

    /**
     * Unwraps nested ContextWrappers through getBaseContext until it reaches an Activity. It
     * returns null for a null context or for a non-wrapper context that is not an Activity.
     */
    private static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

     /**
      * For each of good and bad, a status of exactly 1 selects the "on" icon and any other value
      * selects the plain one. Counts are formatted through LocalizeNumber.
      */
     static synchronized void setView_goodBad(ExchangeCompletedCommentReplyViewHolder.CommentViewHolder viewHolder, ExchangeCompletedCommentReplyDT mRow) {
        viewHolder.ecci_tv_good_count.setText(String.valueOf(LocalizeNumber.withFormat(mRow.getGood_cnt())));
        if (1 == mRow.getGood_sts()) { /* 좋아요 여부 true/false */
            viewHolder.ecci_iv_good_icon.setBackgroundResource(R.drawable.ic_thumb_up_on);
        } else {
            viewHolder.ecci_iv_good_icon.setBackgroundResource(R.drawable.ic_thumb_up);
        }

        viewHolder.ecci_tv_bad_count.setText(String.valueOf(LocalizeNumber.withFormat(mRow.getBad_cnt())));
        if (1 == mRow.getBad_sts()) { /* 싫어요 여부 true/false */
            viewHolder.ecci_iv_bad_icon.setBackgroundResource(R.drawable.ic_thumb_down_on);
        } else {
            viewHolder.ecci_iv_bad_icon.setBackgroundResource(R.drawable.ic_thumb_down);
        }
    }

     static synchronized void setView_comment(ExchangeCompletedCommentReplyViewHolder.CommentViewHolder viewHolder, ExchangeCompletedCommentReplyDT mRow, boolean isFullText) {
        if (null != mRow.getComment() && !"".equals(mRow.getComment())) { /* comment가 null이나 공백이 아닐 경우 */

            viewHolder.ecci_ll_more.setVisibility(View.VISIBLE);
            viewHolder.ecci_etv_comment.setTextColor(COLOR.V_242424);

            viewHolder.ecci_etv_comment.setTag(mRow);
            // isFullText true always shows the whole comment. Otherwise the row's isFullComment
            // flag decides, and tapping the more-text control sets that flag through
            // onClick_moreViewDft, so the expanded state stays with the row when the view is
            // recycled.
            if (isFullText) {
                viewHolder.ecci_etv_comment.setFullText(mRow.getComment().trim(), true);
            } else {
                viewHolder.ecci_etv_comment.setFullText(mRow.getComment().trim(), mRow.isFullComment());
                viewHolder.ecci_etv_comment.setOnClick_customMoreText(onClick_moreViewDft);
            }

        } else { /* comment가 null이거나 공백일 경우 */
            // An empty comment hides the more button, greys the text and then replaces it with a
            // fixed string resource.
            viewHolder.ecci_ll_more.setVisibility(View.GONE);
            viewHolder.ecci_etv_comment.setFullText(mRow.getComment(), true);
            viewHolder.ecci_etv_comment.setTextColor(COLOR.V_999999);
            // This overwrites the text set a few lines above, so the placeholder string is what is
            // finally shown.
            SRMapper.instance.set(viewHolder.ecci_etv_comment.fullTextView, R.string.STAB0483);

        }

        /* 수정됐는지 표시 */
        if(mRow.getModify_cnt() == 0){
            // A modify count of 0 hides the edited marker, and any other value, including a
            // negative one, shows it.
            viewHolder.ecci_ast_isModify.setVisibility(View.GONE);
        }else{
            viewHolder.ecci_ast_isModify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only flips the row's flag when the tag really is a comment row. It does not rebind the view.
     */
    private static View.OnClickListener onClick_moreViewDft = v -> {
        if (null != v && null != v.getTag() && v.getTag() instanceof ExchangeCompletedCommentReplyDT) {
            ((ExchangeCompletedCommentReplyDT) v.getTag()).setFullComment(true);
        }
    };


}
