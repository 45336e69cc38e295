package com.sv.svl.l.business.exchange;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sv.svl.l.Host;

import backend.Member;

/** What the exchange tests share: the signed-in member as the backend keeps it, and taps inside one list row. */
final class Exchanges {

    static Member member(Host host) {
        return host.backend.data.members.values().iterator().next();
    }

    /** The shown row of the list that contains the text. */
    static View row(Host host, int list, String text) {
        RecyclerView rows = host.screen().findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (contains(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Taps the view with this id in the shown row of the list that contains the text. */
    static void tapIn(Host host, int list, String text, int id) {
        row(host, list, text).findViewById(id).performClick();
        host.follow();
    }

    static boolean contains(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
