/*
 * Groups the two RecyclerView holders used by the comment list: one for a comment row and one for
 * the write area. Each holder looks up its child views once in its constructor and keeps them in
 * package-private fields, so binding code can set text, icons and click listeners without
 * searching the view tree again.
 */
package com.sv.svl.l.business.exchange;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.appbase.view.EllipsisTextView;

/**
 * Package-private outer class with no members of its own; it only namespaces the static nested
 * holders.
 */
class ExchangeCompletedCommentReplyViewHolder {

    /**
     * Holder for a comment row: profile, name, comment text, date and edit marker, plus containers
     * for the good, bad, reply and more controls.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ecci_ll;
        ImageView ecci_iv_profile;
        AutoSetText ecci_tv_user_name;
        EllipsisTextView ecci_etv_comment;
        AutoSetText ecci_tv_date;
        AutoSetText ecci_ast_isModify;

        LinearLayout ecci_ll_good;
        ImageView ecci_iv_good_icon;
        AutoSetText ecci_tv_good_count;

        LinearLayout ecci_ll_bad;
        ImageView ecci_iv_bad_icon;
        AutoSetText ecci_tv_bad_count;

        LinearLayout ecci_ll_reply;
        ImageView ecci_iv_reply_icon;
        AutoSetText ecci_tv_reply_count;

        LinearLayout ecci_ll_more;
        AutoSetText ecci_tv_reply_desc;

        /**
         * findViewById returns null for an id missing from the inflated layout, so that field
         * stays null and binding code must not use it.
         */
        CommentViewHolder(View itemView) {
            super(itemView);
            this.ecci_ll = itemView.findViewById(R.id.ecci_ll);
            this.ecci_iv_profile = itemView.findViewById(R.id.ecci_iv_profile);
            this.ecci_tv_user_name = itemView.findViewById(R.id.ecci_tv_user_name);
            this.ecci_etv_comment = itemView.findViewById(R.id.ecci_etv_comment);
            this.ecci_tv_date = itemView.findViewById(R.id.ecci_tv_date);
            this.ecci_ast_isModify = itemView.findViewById(R.id.ecci_ast_isModify);

            this.ecci_ll_good = itemView.findViewById(R.id.ecci_ll_good);
            this.ecci_iv_good_icon = itemView.findViewById(R.id.ecci_iv_good_icon);
            this.ecci_tv_good_count = itemView.findViewById(R.id.ecci_tv_good_count);

            this.ecci_ll_bad = itemView.findViewById(R.id.ecci_ll_bad);
            this.ecci_iv_bad_icon = itemView.findViewById(R.id.ecci_iv_bad_icon);
            this.ecci_tv_bad_count = itemView.findViewById(R.id.ecci_tv_bad_count);

            this.ecci_ll_reply = itemView.findViewById(R.id.ecci_ll_reply);
            this.ecci_iv_reply_icon = itemView.findViewById(R.id.ecci_iv_reply_icon);
            this.ecci_tv_reply_count = itemView.findViewById(R.id.ecci_tv_reply_count);

            this.ecci_ll_more = itemView.findViewById(R.id.ecci_ll_more);
            this.ecci_tv_reply_desc = itemView.findViewById(R.id.ecci_tv_reply_desc);
        }
    }

    /**
     * Holder for the write area: a profile image and a description line.
     */
    static class WriteViewHolder extends RecyclerView.ViewHolder {
        ImageView esicarwa_iv_profile;
        AutoSetText esicarwa_tv_desc;

        /**
         * Looks up the two views the same way as CommentViewHolder, so a layout without these ids
         * leaves the fields null.
         */
        WriteViewHolder(View itemView) {
            super(itemView);
            this.esicarwa_iv_profile = itemView.findViewById(R.id.esicarwa_iv_profile);
            this.esicarwa_tv_desc = itemView.findViewById(R.id.esicarwa_tv_desc);
        }
    }
}
