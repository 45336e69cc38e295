/*
 * Lets the user choose the app's display language from a list supplied by a bound LanguageService,
 * then downloads string resources for the new choice, sends the locale to the server and restarts
 * the app. onActivityCreated binds the service, and its connection asks for the language list,
 * which arrives in languageListHandler. That handler builds Language rows and checks the one whose
 * locale matches the first StringResourceRealm row in the default Realm. Tapping a row moves the
 * check mark. The header's confirm listener compares the checked row with the stored locale and,
 * only when they differ, starts the download whose result reaches languageDownloadHandler. The
 * adapter and layout manager exist only after the list arrives, so confirming earlier just
 * finishes the activity.
 */
package com.sv.svl.l.member;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.language.LanguageService;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.stringresource.StringResourceRealm;
import com.sv.svl.l.appcommon.dt.SupportedLanguageDT;

import io.realm.Realm;

import java.util.ArrayList;

public class MemberLanguageFragment extends AppbaseFragment {
    /**
     * The three view fields stay null until the list arrives; the confirm listener guards the
     * adapter against null, and the row click listener relies on the layout manager.
     */
    private RecyclerView mlf_rv;
    private SettingLanguageAdatper settingLanguageAdatper;
    private LinearLayoutManager settingLayoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.member_language_fragment, null);

        defineHeadDefault();
        // The back arrow finishes the hosting activity, and selectLanguageComplete_listener acts
        // as the confirm action.
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.SULA0001, R.string.STAB0081);
        initHeadDefaultEvent(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     getActivity().finish();
                                 }
                             },
                selectLanguageComplete_listener);

        mlf_rv = (RecyclerView) rootView.findViewById(R.id.mlf_rv);


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner shown here is hidden by languageListHandler when the list message comes back
        // from the service.
        showLoading();
        // BIND_AUTO_CREATE creates the service if it is not running; onDestroyView unbinds it
        // again.
        getActivity().bindService(new Intent(appbaseActivity, LanguageService.class), languageServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Non-null only between onServiceConnected and a disconnect or onDestroyView.
     */
    private LanguageService languageService;

    private ServiceConnection languageServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LanguageService.LanguageServiceBinder languageServiceBinder = (LanguageService.LanguageServiceBinder) service;
            languageService = languageServiceBinder.getService();
            // The service delivers its result to languageListHandler as a Message whose obj is
            // read as an ArrayList of SupportedLanguageDT.
            languageService.languageList(languageListHandler);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            languageService = null;
        }
    };


    /**
     * Returns a detached copy of the first stored StringResourceRealm row, or null when the table
     * is empty or Realm throws (the exception is logged). Both the list handler and the confirm
     * listener read the current locale through it.
     */
    private StringResourceRealm getAStringResourceRealm() {
        StringResourceRealm aStringResourceRealm = null;

        try (Realm realm = Realm.getDefaultInstance()) {

            StringResourceRealm query = realm.where(StringResourceRealm.class).findFirst();
            if (query != null) {
                // copyFromRealm is needed because a managed object becomes unusable once the
                // try-with-resources block closes the Realm instance.
                aStringResourceRealm = realm.copyFromRealm(query);
            }
            realm.close();

        } catch (Exception e) {
            LOG.e(e);
        }

        return aStringResourceRealm;
    }


    private Handler languageListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hiding the spinner first clears it even when the message is empty and the method
            // returns early.
            hideLoading();
            if (msg == null || msg.obj == null) {
                return;
            } else {

                ArrayList<Language> languageArrayList = new ArrayList<>();
                ArrayList<SupportedLanguageDT> dtArrayList = (ArrayList<SupportedLanguageDT>) msg.obj;
                StringResourceRealm stringResourceRealm = getAStringResourceRealm();
                // Without a stored locale there is nothing to compare against, so no list is
                // shown.
                if (stringResourceRealm == null) {
                    return;
                }
                for (SupportedLanguageDT dt : dtArrayList) {
                    Language language = new Language(dt);

                    // A row is checked only when its LOCALE equals the stored locale; if no entry
                    // matches, nothing is checked and getSelectedLanguage later returns null.
                    if (stringResourceRealm.getLocale().equals(dt.LOCALE)) {
                        language.setChecked(true);
                    } else {
                        language.setChecked(false);
                    }

                    languageArrayList.add(language);
                }

                // A new adapter and layout manager are built each time a list message arrives.
                settingLanguageAdatper = new SettingLanguageAdatper(languageArrayList);
                settingLayoutManager = new LinearLayoutManager(appbaseActivity);
                mlf_rv.setLayoutManager(settingLayoutManager);
                mlf_rv.setAdapter(settingLanguageAdatper);
                settingLanguageAdatper.notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener selectLanguageComplete_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Language selectedLanguage = settingLanguageAdatper == null ? null : settingLanguageAdatper.getSelectedLanguage();
            // With nothing checked there is nothing to apply, so the screen simply closes.
            if (selectedLanguage == null || selectedLanguage.getSupportedLanguageDT() == null) {
                appbaseActivity.finish();
                return;
            }

            StringResourceRealm stringResourceRealm = getAStringResourceRealm();
            if (stringResourceRealm == null) {
                // When no locale is stored, the app is restarted instead of comparing.
                appbaseActivity.restartApp();
                return;
            }

            if (stringResourceRealm.getLocale().equals(selectedLanguage.getSupportedLanguageDT().LOCALE)) {
                //언어가 같다면...
                appbaseActivity.finish();
                return;
            }

            // The spinner is shown and SRMapper is destroyed before the download request; the
            // outcome arrives in languageDownloadHandler.
            showLoading();
            SRMapper.instance.destroy();

            languageService.downloadStringResource(selectedLanguage.getSupportedLanguageDT(), languageDownloadHandler);
        }
    };

    private Handler languageDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            // Only a message with what equal to 12 continues; any other value just hides the
            // spinner and leaves the user on this screen.
            if (msg.what != 12) {
                return;
            }
            // The locale is sent to the server before restartApp is called.
            reqUpdate_locale();
            appbaseActivity.restartApp();
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes the whole hosting activity rather than only popping this fragment.
        appbaseActivity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbindService throws IllegalArgumentException when the connection is not bound; that
        // case is only logged as a warning.
        if (languageServiceConnection != null) {
            try {
                getActivity().unbindService(languageServiceConnection);
            } catch (IllegalArgumentException e) {
                LOG.w(e);
            }
        }
        languageService = null;
    }

    /**
     * Pairs one SupportedLanguageDT with a checked flag. The selection lives in these objects, not
     * in the row views, so recycled views redraw from it.
     */
    private class Language {
        private boolean checked;
        private final SupportedLanguageDT supportedLanguageDT;

        private Language(SupportedLanguageDT supportedLanguageDT) {
            this.supportedLanguageDT = supportedLanguageDT;
        }

        SupportedLanguageDT getSupportedLanguageDT() {
            return supportedLanguageDT;
        }

        boolean isChecked() {
            return checked;
        }

        void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Caches the row container, name label and check icon found in member_language_item.
     */
    static class SettingLanguageViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mli_rl_language;
        TextView mli_tv_native_language_name;
        ImageView mli_iv_check;

        SettingLanguageViewHolder(View itemView) {
            super(itemView);
            mli_rl_language = (RelativeLayout) itemView.findViewById(R.id.mli_rl_language);
            mli_tv_native_language_name = (TextView) itemView.findViewById(R.id.mli_tv_native_language_name);
            mli_iv_check = (ImageView) itemView.findViewById(R.id.mli_iv_check);
        }
    }

    private class SettingLanguageAdatper extends RecyclerView.Adapter<SettingLanguageViewHolder> {
        private final ArrayList<Language> languageArrayList;

        private SettingLanguageAdatper(ArrayList<Language> languageArrayList) {
            this.languageArrayList = languageArrayList;
        }

        /**
         * Returns the first checked Language, or null when no row is checked.
         */
        private Language getSelectedLanguage() {
            for (Language language : languageArrayList) {
                if (language.isChecked()) {
                    return language;
                }
            }
            return null;
        }

        @SuppressLint("InflateParams")
        @Override
        public SettingLanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated without a parent view.
            return new SettingLanguageViewHolder(LayoutInflater.from(appbaseActivity).inflate(R.layout.member_language_item, null));
        }

        @Override
        public void onBindViewHolder(SettingLanguageViewHolder holder, int position) {
            LOG.d("onBindViewHolder SettingLanguageAdatper position : " + position);
            // A holder with no adapter position is not bound.
            if (holder == null || RecyclerView.NO_POSITION == holder.getAdapterPosition()) {
                return;
            }

            // Reads the item at the holder's current adapter position rather than the position
            // argument.
            final Language language = languageArrayList.get(holder.getAdapterPosition());

            // The tag carries the Language to the single shared click listener, which reads it
            // back with getTag.
            holder.mli_rl_language.setTag(language);
            holder.mli_rl_language.setOnClickListener(onClickListener);
            holder.mli_tv_native_language_name.setText(language.getSupportedLanguageDT().LANGUAGE);

            if (language.isChecked()) {
                holder.mli_iv_check.setVisibility(View.VISIBLE);
            } else {
                holder.mli_iv_check.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when the list is null.
            return languageArrayList == null ? 0 : languageArrayList.size();
        }

        /**
         * Shared by every row; it identifies the tapped row from the view's tag.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null || v.getTag() == null) {
                    return;
                }
                Language targetLanguage = (Language) v.getTag();
                // Rows are matched by LOCALE, so every entry sharing the tapped locale becomes
                // checked and all others are cleared.
                for (Language l : languageArrayList) {
                    if (targetLanguage.getSupportedLanguageDT().LOCALE.equals(l.getSupportedLanguageDT().LOCALE)) {
                        l.setChecked(true);
                    } else {
                        l.setChecked(false);
                    }
                }

                // Only the visible rows are redrawn. For example, first 2 and last 6 give
                // notifyItemRangeChanged(2, 5). If that call throws, the whole list is refreshed
                // instead.
                int first = settingLayoutManager.findFirstVisibleItemPosition();
                int last = settingLayoutManager.findLastVisibleItemPosition();

                try {
                    settingLanguageAdatper.notifyItemRangeChanged(first, last - first + 1);
                } catch (Exception e) {
                    settingLanguageAdatper.notifyDataSetChanged();
                }
            }
        };

    }

    /**
     * PUTs the locale stored in Realm to the user attributes endpoint, authorized with the
     * activity's token.
     */
    private void reqUpdate_locale() {
        final String authorization = appbaseActivity.getAuthorization();
        // Without a non-empty authorization value no request is sent.
        if (authorization == null || authorization.length() <= 0) {
            return;
        }

        String language = null;
        try (Realm realm = Realm.getDefaultInstance()) {
            StringResourceRealm query = realm.where(StringResourceRealm.class).findFirst();
            // When Realm has no stored locale, the app restarts and no request is made.
            if (query == null) {
                realm.close();
                appbaseActivity.restartApp();
                return;
            } else {
                language = query.getLocale();
            }
            realm.close();
        }

        // The body is a JSON object with a single "locale" property.
        JsonObject jsb = new JsonObject();
        jsb.addProperty("locale", language);

        try {
            // Only the 499, 503 and 505 callbacks act, each handing off to the activity; every
            // other response range is ignored.
            Network.request.byPut(new Nandler() {
                @Override
                public void res100s(@NonNull JsonObject obj, @NonNull JsonArray arr) {

                }

                @Override
                public void res200s(@NonNull JsonObject obj, @NonNull JsonArray arr) {

                }

                @Override
                public void res300s(@NonNull JsonObject obj, @NonNull JsonArray arr) {

                }

                @Override
                public void res400s(@NonNull JsonObject obj, @NonNull JsonArray arr) {

                }

                @Override
                public void res401(@NonNull JsonObject obj, @NonNull JsonArray arr) {

                }

                @Override
                public void res406(@NonNull JsonObject obj, @NonNull JsonArray arr) {

                }

                @Override
                public void res499(@NonNull JsonObject obj, @NonNull JsonArray arr) {
                    appbaseActivity.showForcedSignout_499Dialog();
                }

                @Override
                public void res500s(@NonNull JsonObject obj, @NonNull JsonArray arr) {

                }

                @Override
                public void res503(@NonNull JsonObject obj, @NonNull JsonArray arr) {
                    appbaseActivity.res503_serverUnderstructure(obj, arr);
                }

                @Override
                public void res505(@NonNull JsonObject obj, @NonNull JsonArray arr) {
                    appbaseActivity.res505_forcedUpdate(obj, arr);
                }
            }, Api.getMainDomain() + "/user/attributes/locale", new StringBuilder().append(jsb.toString()))
                    .setHeader("Authorization", authorization)
                    .start();
        } catch (Exception e) {
            // Any exception while building or starting the request is logged, and the caller goes
            // on to restart the app.
            LOG.e(e);
        }
    }
}
