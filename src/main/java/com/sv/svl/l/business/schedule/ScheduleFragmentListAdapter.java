/*
 * Binds a list of ScheduleRealm entries into cards that show a time, a vibration icon, a sound
 * icon and a description. One shared click listener, attached to each holder's card and both
 * icons, maps the tapped view back to its adapter position and forwards that position and its item
 * to the AnAlarmOnClickListener given at construction. onBindViewHolder sets padding by position,
 * formats the time through one reused Calendar, shows both icons as off whenever the item has no
 * time, and chooses between full and truncated description text. The adapter keeps a reference to
 * the caller's list rather than a copy, so changes to it show only after the caller notifies the
 * adapter.
 */
package com.sv.svl.l.business.schedule;

import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.localize.LocalizeTime;

import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.EllipsisTextView;
import com.sv.svl.l.appcommon.common.CnCnUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ScheduleFragmentListAdapter extends RecyclerView.Adapter<ScheduleFragmentListAdapter.AnAlarmViewHolder> {
    /**
     * Reused by every bind; set below overwrites only year through minute, and the constructor
     * clears the millisecond field once.
     */
    private Calendar selectedCalendar = GregorianCalendar.getInstance(Locale.getDefault());

    class AnAlarmViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemView;
        CardView alarmCardView;
        TextView alarmTime;
        ImageView alarmVibration;
        ImageView alarmSound;
        EllipsisTextView si_etv_content;

        AnAlarmViewHolder(View ItemView) {
            super(ItemView);
            itemView = (LinearLayout) ItemView;
            alarmCardView = (CardView) ItemView.findViewById(R.id.home_alarm_cardview);
            alarmTime = (TextView) ItemView.findViewById(R.id.home_alarm_time);
            alarmVibration = (ImageView) ItemView.findViewById(R.id.home_alarm_vibration);
            alarmSound = (ImageView) ItemView.findViewById(R.id.home_alarm_sound);
            si_etv_content = (EllipsisTextView) ItemView.findViewById(R.id.si_etv_content);

            // The three views share one listener, which tells them apart by view id.
            alarmCardView.setOnClickListener(itemOnClickListener);
            alarmVibration.setOnClickListener(itemOnClickListener);
            alarmSound.setOnClickListener(itemOnClickListener);
        }
    }

    /**
     * Called with the adapter position and the item at that position for each of the three
     * tappable areas.
     */
    public interface AnAlarmOnClickListener {
        void onClick_cardview(int position, ScheduleRealm scheduleRealm);

        void onClick_vibration(int position, ScheduleRealm scheduleRealm);

        void onClick_sound(int position, ScheduleRealm scheduleRealm);
    }


    private List<ScheduleRealm> items;
    private AnAlarmOnClickListener anAlarmOnClickListener;
    private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A view with no owning holder, or a holder at NO_POSITION (for example, one whose
            // item is being removed), makes the tap a no-op instead of reaching items.get with an
            // invalid index.
            RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(view);
            if (holder == null) return;

            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            switch (view.getId()) {
                case R.id.home_alarm_cardview:
                    anAlarmOnClickListener.onClick_cardview(position, items.get(position));
                    break;
                case R.id.home_alarm_vibration:
                    anAlarmOnClickListener.onClick_vibration(position, items.get(position));
                    break;
                case R.id.home_alarm_sound:
                    anAlarmOnClickListener.onClick_sound(position, items.get(position));
                    break;
            }
        }
    };

    private String locale;

    ScheduleFragmentListAdapter(@NonNull List<ScheduleRealm> items, @NonNull AnAlarmOnClickListener anAlarmOnClickListener, String locale) {
        this.items = items;
        this.anAlarmOnClickListener = anAlarmOnClickListener;
        // The locale passes through CnCnUtil.forInside once, and every time string uses the stored
        // result.
        this.locale = CnCnUtil.forInside(locale);

        selectedCalendar.clear(Calendar.MILLISECOND);
    }

    @Override
    public ScheduleFragmentListAdapter.AnAlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnAlarmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_item, parent, false));
    }

    /**
     * Marks the tagged item as fullDesc, so a later bind of that item takes the full-text branch;
     * this listener does not notify the adapter itself.
     */
    private View.OnClickListener onClick_moreViewDft = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() != null && v.getTag() instanceof ScheduleRealm) {
                ((ScheduleRealm) v.getTag()).setFullDesc(true);
            }
        }
    };

    @Override
    public void onBindViewHolder(final AnAlarmViewHolder holder, int position) {
        // NO_POSITION is -1, so a holder that no longer maps to an item stops here before
        // items.get could throw.
        if (holder.getAdapterPosition() < 0) {
            return;
        }

        // Converts dp to pixels with the display density; at density 2.0, 12 dp becomes 24 px, so
        // the last item's bottom padding of bottomPadding * 4 is 96 px.
        final int bottomPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, holder.itemView.getContext()
                .getResources().getDisplayMetrics()));
        final int topPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, holder.itemView.getContext()
                .getResources().getDisplayMetrics()));
        final int betweenPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, holder.itemView.getContext()
                .getResources().getDisplayMetrics()));
        final int leftRightPadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, holder.itemView.getContext()
                .getResources().getDisplayMetrics()));

        // The first item gets a 1 dp top inset and the last gets the large bottom inset; with a
        // single item, position 0 matches first, so it gets no bottom inset.
        if (holder.getAdapterPosition() == 0) {
            holder.itemView.setPadding(leftRightPadding, leftRightPadding, leftRightPadding, 0);
        } else if (items.size() - 1 == holder.getAdapterPosition()) {
            holder.itemView.setPadding(leftRightPadding, 0, leftRightPadding, bottomPadding * 4);
        } else {
            holder.itemView.setPadding(leftRightPadding, 0, leftRightPadding, 0);
        }

        ScheduleRealm item = items.get(holder.getAdapterPosition());

        // Items without a time show the STAB0086 string from SRMapper, with the app's own resource
        // string passed as the last argument.
        if (item.isTime() == false) {
            holder.alarmTime.setText(" ");
            holder.alarmTime.setText(SRMapper.instance.getStringValue(holder.itemView.getContext(), R.string.STAB0086, holder.itemView.getContext().getString(R.string.STAB0086)));
        } else {
            // Calendar months are zero-based, hence the minus one: a stored month of 3 becomes
            // index 2, which Calendar reads as March.
            selectedCalendar.set(
                    ScheduleUtil.getYear(item.getYmdhm()),
                    ScheduleUtil.getMonth(item.getYmdhm()) - 1,
                    ScheduleUtil.getDay(item.getYmdhm()),
                    ScheduleUtil.getHour(item.getYmdhm()),
                    ScheduleUtil.getMinute(item.getYmdhm()));
            holder.alarmTime.setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.HOUR_MINUTE, locale, selectedCalendar.getTimeInMillis()));
        }

        // For items without a time, both icons are forced off whatever their vibe and sound flags
        // say.
        if (item.isTime() == false) {
            holder.alarmVibration.setImageResource(R.drawable.home_alarm_vibration_icon_off);
        } else if (item.isVibe()) {
            holder.alarmVibration.setImageResource(R.drawable.home_alarm_vibration_icon_on);
        } else {
            holder.alarmVibration.setImageResource(R.drawable.home_alarm_vibration_icon_off);
        }

        if (item.isTime() == false) {
            holder.alarmSound.setImageResource(R.drawable.home_alarm_sound_icon_off);
        } else if (item.isSound()) {
            holder.alarmSound.setImageResource(R.drawable.home_alarm_sound_icon_on);
        } else {
            holder.alarmSound.setImageResource(R.drawable.home_alarm_sound_icon_off);
        }

        // A non-empty description is shown in full once fullDesc is set; otherwise it is shown
        // truncated, with the item kept in the view's tag so onClick_moreViewDft can flip it. A
        // null or empty description shows STAB0079 in full.
        if (item.getDesc() != null && ("").equals(item.getDesc()) == false) {
            if (item.isFullDesc()) {
                holder.si_etv_content.setFullText(item.getDesc(), true);
            } else {
                holder.si_etv_content.setTag(item);
                holder.si_etv_content.setFullText(item.getDesc(), item.isFullDesc());
                holder.si_etv_content.setOnClick_customMoreText(onClick_moreViewDft);
            }
        } else {
            holder.si_etv_content.setFullText(SRMapper.instance.getStringValue(holder.itemView.getContext(), R.string.STAB0079, holder.itemView.getContext().getString(R.string.STAB0079)), true);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
