/*
 * Shows one randomly chosen saying from the Realm store on the lock screen. Each constructor
 * inflates the panel and calls selectTab_wise, which binds the text views once and then reads
 * every stored LockScreenWiseRealm row. When none exist and a member is signed in, it starts
 * LockScreenWiseCheckService with that member's locale to download them, and leaves the views as
 * they are.
 */
package com.sv.svl.l.business.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.sv.svl.l.R;
import com.sv.svl.l.member.MemberRealm;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Random;

public class LockScreenSlideWiseLayout extends RelativeLayout {
  private View rootView;

  // 명언 리스트 관련
  private Random             random;
  protected LinearLayout  lsiw_wise_ll;
  protected TextView      lsiw_wise_tv_ment;
  protected TextView      lsiw_wise_tv_author;

  /**
   * The four-argument RelativeLayout constructor exists only from API 21.
   */
  @RequiresApi(api = 21)
  public LockScreenSlideWiseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView();
  }

  public LockScreenSlideWiseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public LockScreenSlideWiseLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public LockScreenSlideWiseLayout(Context context) {
    super(context);
    initView();
  }

  private void initView() {
    rootView = LayoutInflater.from(getContext()).inflate(R.layout.lock_screen_item_wise, this, false);
    addView(rootView);
    selectTab_wise();
  }

  /**
   * The container is looked up in _rv but the text views in rootView; selectTab_wise passes
   * rootView, so both lookups search the same tree.
   */
  protected void initWise(View _rv) {
    lsiw_wise_ll        = _rv.findViewById(R.id.lsiw_wise_ll);
    lsiw_wise_tv_ment   = rootView.findViewById(R.id.lsiw_wise_tv_ment);
    lsiw_wise_tv_author = rootView.findViewById(R.id.lsiw_wise_tv_author);
  }

  protected void selectTab_wise() {
    // Binds the views on the first call only; later calls reuse the references until onDestroy
    // clears them.
    if (lsiw_wise_ll == null) { initWise(rootView);

    }
    // The managed rows are read only inside this block, before try-with-resources closes the
    // Realm.
    try ( Realm realm = Realm.getDefaultInstance() ) {
      // 랜덤 명언 선택록
      RealmResults<LockScreenWiseRealm> _list = realm.where(LockScreenWiseRealm.class).findAll();

      if ( _list.isEmpty() ) {
        MemberRealm member_realm = realm.where(MemberRealm.class).equalTo("signin", true         ).findFirst();
        // Without a signed-in member there is no locale to request, so nothing is fetched or
        // shown.
        if ( member_realm == null ) { return; }

        /**
         * 명언 초기 생성
         */
        getContext().startService(
          new Intent(getContext(), LockScreenWiseCheckService.class)
            .putExtra( LockScreenWiseCheckService.REQUEST_PARAM_SIGNED_MEMBER_LOCALE, member_realm.getLocale())
        );
        return;
      }

      // 명언 읽기
      if ( random == null ) { random = new Random(); }

      LockScreenWiseRealm      wiseRealmAdapter = null;
      // nextInt(size) gives an index from 0 to size-1. If reading fails, the first row is tried,
      // and if that also fails both views are set to empty text.
      try {
        int index = random.nextInt(_list.size());
        wiseRealmAdapter = _list.get(index);
      } catch ( Exception ex ) {
        LOG.e(ex);
        try {
          wiseRealmAdapter = _list.get(0);
        } catch ( Exception ex2 ) {
          LOG.e(ex2);
          Spannabler.instance.set(lsiw_wise_tv_ment  , "");
          Spannabler.instance.set(lsiw_wise_tv_author, "");
          return;
        }
      }
      if ( wiseRealmAdapter != null ) {
        // A markup fragment with a 40% font size is inserted after every line break before the
        // text is set.
        String mentString = wiseRealmAdapter.getMent().replaceAll("\n", "\n" + "<a style=font-size:40%; > \n</a>");
        // set 명언
        Spannabler.instance.set(lsiw_wise_tv_ment  , mentString);
        Spannabler.instance.set(lsiw_wise_tv_author, wiseRealmAdapter.getAuthor());
      }
    }
  }

  public void onDestroy(){
    rootView = null;
    lsiw_wise_ll = null;
    lsiw_wise_tv_ment = null;
    lsiw_wise_tv_author = null;
    random = null;
  }
}
