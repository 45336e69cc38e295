/*
 * Lists push action names. A constant's name() is compared with an incoming action_type and reused
 * as an intent extra key, so renaming a constant changes both strings.
 */
package com.sv.svl.l.appcommon.push;

public enum PushType
{
    market_calc_finish,
    market_start,
    market_close,
    market_calculating,
    refund_cancel,
    refund_success,
    view_feed_good,
    view_feed_good_reply,
    view_feed_reply,
    view_rank_feed,
    view_rank_feed_good,
    view_rank_feed_reply,
    view_rank_feed_good_reply,
    view_exchange_feed,
    view_exchange_feed_good,
    view_exchange_feed_reply,
    view_exchange_feed_good_reply,
    push_etc_main,
    push_etc_simulated_investment,
    push_etc_global_investment_status,
    push_etc_exchange_status,
    push_etc_profit_ranking,
    push_etc_stocks,
    push_etc_tutorial,
    push_etc_webview,
    push_etc_inviteview,

    /**
     * These six are the only constants that PushClickActionListenerActivity routes; all others
     * make it close without starting anything.
     */
    sl_friend_invite,
    sl_announce,
    sl_point_to_ec,
    sl_home,
    sl_exchange,
    sl_webview,
}
